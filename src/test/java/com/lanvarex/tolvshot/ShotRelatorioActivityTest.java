/*
 * Opens ShotRelatorioActivity for sends in the test data as a given user and, once its report view
 * is visible, checks the subject, start line, groups, totals, rates and 24-hour chart. Other cases
 * cover a send with no contacts, a missing id and another user's send (both of which must close
 * the screen with a toast), the refresh item, and the screen view hit sent to Google Analytics.
 */
package com.lanvarex.tolvshot;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShotRelatorioActivityTest extends ApiTest {

    private static ShotRelatorioActivity open(String usertoken, Integer idshot) {
        LoginActivity.userToken = usertoken;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShotRelatorioActivity.class);
        if (idshot != null) intent.putExtra("idshot", idshot);
        return Robolectric.buildActivity(ShotRelatorioActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitForReport(Activity a) throws InterruptedException {
        View report = a.findViewById(R.id.telaRelatorio);
        waitFor(() -> report.getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheReportOfTheSend() throws Exception {
        ShotRelatorioActivity a = open(ANA, 7);
        waitForReport(a);
        View v = a.getWindow().getDecorView();
        assertEquals("Ofertas de março", text(v, R.id.assunto));
        assertEquals("Enviado em 02/03/2026 às 14:05", text(v, R.id.dth));
        FlowLayout grupos = (FlowLayout) a.findViewById(R.id.listagemGruposDestino);
        // The last group's count ends the string with its closing bracket.
        assertEquals(2, grupos.getChildCount());
        assertEquals("Leads", text(grupos.getChildAt(1), R.id.nomeGrupo));
        assertEquals("80", text(grupos.getChildAt(1), R.id.qtdContatos));
        assertEquals("200", text(v, R.id.qtdEnvios));
        // 25 opens: the 24 at 14:30 and the one the next day, since the total is not limited to
        // the first 24 hours.
        assertEquals("25", text(v, R.id.qtdAberturas));
        assertEquals("10", text(v, R.id.qtdCliques));
        // Open rate is opens over sends, 25 / 200 = 12.50%, and the bar takes 12.
        assertEquals("12.50%", text(v, R.id.txtTxAbertura));
        assertEquals(12, ((ProgressBar) a.findViewById(R.id.progressTxAbertura)).getProgress());
        // Click rate is clicks over sends, 10 / 200; below, CTR is clicks over opens, 10 / 25.
        assertEquals("5.00%", text(v, R.id.txtTxCliques));
        assertEquals("40.00%", text(v, R.id.txCtr));

        // The 24-hour chart starts at the start hour and wraps round to the hours before it.
        CombinedData chart = ((CombinedChart) a.findViewById(R.id.chart24hr)).getData();
        // The start at 14:05 puts hour 14 at index 0, so index i holds hour (14 + i) % 24.
        assertEquals("14", chart.getXVals().get(0));
        assertEquals("13", chart.getXVals().get(23));
        assertEquals(24f, chart.getBarData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
        // Index 19 is hour 9: the 09:00 open the next day still falls within 24 hours of the 14:05
        // start.
        assertEquals(1f, chart.getBarData().getDataSets().get(0).getYVals().get(19).getVal(), 0);
        // The clicks are the line set; index 1 is hour 15.
        assertEquals(10f, chart.getLineData().getDataSets().get(0).getYVals().get(1).getVal(), 0);
    }

    @Test
    public void aSendStillSendingWithNoContactsShowsZeroRates() throws Exception {
        ShotRelatorioActivity a = open(ANA, 8);
        waitForReport(a);
        View v = a.getWindow().getDecorView();
        assertEquals("Está sendo enviado desde 02/03/2026 às 09:00", text(v, R.id.dth));
        // With no groups, sends and opens are 0, and both rates must read 0.00% rather than fail
        // on the division.
        assertEquals("0.00%", text(v, R.id.txtTxAbertura));
        assertEquals("0.00%", text(v, R.id.txCtr));
        assertEquals("9", ((CombinedChart) a.findViewById(R.id.chart24hr)).getData().getXVals().get(0));
    }

    @Test
    public void closesWithoutAnIdOrOnTheApisError() throws Exception {
        ShotRelatorioActivity a = open(ANA, null);
        // No wait is needed: the screen must give up before any call to the API.
        assertEquals("Disparo não encontrado", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // Send 9 is tk-bia's, and the report lookup matches id and user token together, so the API
        // answers with its error.
        ShotRelatorioActivity other = open(ANA, 9);
        waitFor(other::isFinishing);
        assertEquals("Não foi possível gerar relatório do disparo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshFetchesAgainWithTheSpinnerOn() throws Exception {
        ShotRelatorioActivity a = open(ANA, 7);
        waitForReport(a);
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.recarregar);
        a.onOptionsItemSelected(item);
        // Right after the tap the item holds an action view and the report is hidden; both revert
        // when the new answer is shown.
        assertNotNull(item.getActionView());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.telaRelatorio).getVisibility());
        waitForReport(a);
        assertNull(item.getActionView());
    }

    @Test
    public void sendsItsScreenViewToAnalytics() throws Exception {
        open(ANA, 7);
        // Google Analytics logs hits under GAv4; cd carries the screen name and t the hit type.
        waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(log -> log.msg.contains("cd=Relatório de disparo") && log.msg.contains("t=screenview")));
    }
}
