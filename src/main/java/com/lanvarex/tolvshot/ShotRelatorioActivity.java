/*
 * Loads and shows the report for one shot, whose id comes in the intent extra "idshot". onCreate
 * checks the id and calls carregarShot, which shows a progress dialog, hides the report view and
 * posts the id and user token to the report endpoint. The response handler fills the text fields,
 * the group tokens, the open and click rates, a pie chart of interactions and three hourly or
 * weekly charts. shotCarregado then shows the view again and clears the dialog and the refresh
 * spinner. The refresh menu item reruns the same load, and optionsMenu is kept from
 * onCreateOptionsMenu so the spinner can be switched on and off.
 */
package com.lanvarex.tolvshot;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShotRelatorioActivity extends AppCompatActivity {

    /**
     * The one progress dialog of this screen; carregarShot dismisses any earlier one before
     * showing a new one, so repeated refreshes don't stack dialogs.
     */
    ProgressDialog dialog;
    /**
     * Shot id read from the intent in onCreate; each refresh sends the same id again.
     */
    private int idshot;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, in which case
     * setRefreshActionButtonState returns without doing anything.
     */
    private Menu optionsMenu;
    /**
     * Fetched in onCreate, which the activity lifecycle always runs before onResume uses it.
     */
    Tracker mTracker;

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so coming back to this screen from another one is sent as another
        // screen view.
        mTracker.setScreenName("Relatório de disparo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast only works when the app's Application object is an AnalyticsApplication;
        // otherwise it throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_shot_relatorio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Relatório de disparo");



        // Verifica se o id do disparo foi passado na intent. Se foi passado, entao eh para mostrar o relatorio.
        // A missing extra gives 0, so only positive ids count as a request for a report.
        idshot=getIntent().getIntExtra("idshot",0);

        if (idshot>0) {
            carregarShot();
        }
        else {
            Toast.makeText(this.getBaseContext(), "Disparo não encontrado", Toast.LENGTH_SHORT).show();
            // With no valid id the activity closes right away, before any request is made.
            finish();
        }

    }

    void carregarShot() {

        if(dialog!=null)
        {
            dialog.dismiss();
        }
        // The last argument makes the dialog indeterminate, because the request gives no progress
        // to show.
        dialog = ProgressDialog.show(this, "", "Gerando relatório", true);

        // Kept INVISIBLE rather than GONE so the layout keeps its space while values from an
        // earlier load are hidden; shotCarregado makes it visible again.
        View v=findViewById(R.id.telaRelatorio);
        if(v!=null) v.setVisibility(View.INVISIBLE);

        String url = Variables.apiUrl("profile/shot/report");
        RequestParams params = new RequestParams();

        // key and token are fixed values for the API, usertoken is the static token held by
        // LoginActivity for the user who is logged in, and idshot chooses the report.
        params.put("key", "YOUR_API_KEY");
        params.put("token", "YOUR_API_TOKEN");
        params.put("usertoken", LoginActivity.userToken);
        params.put("idshot",idshot);

        AsyncHttpClient client = new AsyncHttpClient();
        // The handler's callbacks are delivered on the thread that made the request, here the UI
        // thread, so they can change views directly.
        client.post(url, params, new AsyncHttpResponseHandler() {

            // Hour (0 to 23) when the shot started, kept per request by this handler; it stays 0
            // when the status is neither F nor D, so the 24-hour chart then starts at midnight.
            int indiceHoraInicio=0;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform's default charset.
                String response = new String(responseBody);
                System.out.println(response);

                try {
                    JSONObject json = new JSONObject(response);
                    // A true error flag means the server answered but could not build the report;
                    // the user is told and the activity closes.
                    if (json.getBoolean("error")) {
                        Toast.makeText(getBaseContext(), "Não foi possível gerar relatório do disparo", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        TextView assunto = (TextView) findViewById(R.id.assunto);
                        assunto.setText(json.getString("assunto"));

                        TextView dth = (TextView) findViewById(R.id.dth);
                        String dthdesc = "";
                        String status = json.getString("status");
                        // F gets an "Enviado em" text and D a "sendo enviado desde" text. Both
                        // read dth_inicio as yyyy-MM-dd HH:mm:ss and keep its hour, so a time of
                        // 14:30:00 gives 14. Any other status leaves the line empty.
                        if(status.equals("F")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("'Enviado em 'dd/MM/yyyy' às 'HH:mm");
                            // A value that doesn't match the pattern makes parse throw, and the
                            // catch below turns that into the error toast and finish.
                            Date d = sdf.parse(json.getString("dth_inicio"));
                            dthdesc = sdf2.format(d);
                            SimpleDateFormat sdf3 = new SimpleDateFormat("H");
                            indiceHoraInicio = Integer.valueOf(sdf3.format(d));
                        }else if(status.equals("D")){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("'Está sendo enviado desde 'dd/MM/yyyy' às 'HH:mm");
                            Date d = sdf.parse(json.getString("dth_inicio"));
                            dthdesc = sdf2.format(d);
                            SimpleDateFormat sdf3 = new SimpleDateFormat("H");
                            indiceHoraInicio = Integer.valueOf(sdf3.format(d));
                        }
                        dth.setText(dthdesc);

                        String grupos = json.getString("grupos");
                        // The groups come as one string of "name [count]" items joined by ",".
                        // The first split separates the items at each "]," or the last "]", and the
                        // second splits each into name and count. Items that don't split into
                        // exactly two parts are skipped.
                        String[] spgrupos=grupos.split("\\],?");

                        FlowLayout gruposContainer = (FlowLayout) findViewById(R.id.listagemGruposDestino);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Cleared first so a refresh replaces the group tokens instead of adding a
                        // second set.
                        gruposContainer.removeAllViews();

                        // For example "Clientes [120],Leads [30]" splits into "Clientes [120" and
                        // "Leads [30", and each of these then splits into a name and a count. A
                        // count that is not a number throws and ends the whole report in the
                        // catch.
                        for (String g:spgrupos) {
                            String[] gg = g.split(" \\[");
                            if(gg.length==2) {
                                Grupo gr = new Grupo(gg[0], Integer.valueOf(gg[1]));
                                // Inflated with no parent, so layout attributes on the root of
                                // token_string are not applied; addView then gives it the
                                // container's default params.
                                View tokenString = inflater.inflate(R.layout.token_string, null);

                                ((TextView) tokenString.findViewById(R.id.nomeGrupo)).setText(gr.nome);
                                ((TextView) tokenString.findViewById(R.id.qtdContatos)).setText(String.valueOf(gr.qtd));

                                gruposContainer.addView(tokenString);
                            }
                        }

                        // Totals for the shot: messages sent, clicks, opens (tvisual), bounces and
                        // opt-outs.
                        int total = json.getInt("tshots");
                        int clicks = json.getInt("tclicks");
                        int aberturas = json.getInt("tvisual");
                        int bounces = json.getInt("tbounce");
                        int optout = json.getInt("toptout");

                        double txAb=0;
                        // Open rate as a percent of messages sent; a total of 0 gives 0 instead of
                        // dividing by zero. For example 250 opens out of 1000 sent gives 25.0.
                        if(total==0){ txAb=0;}else{ txAb = ((double)aberturas / total)*100; }
                        ProgressBar pb = (ProgressBar) findViewById(R.id.progressTxAbertura);
                        pb.setMax(100);
                        // The cast truncates, so 33.9 shows as 33 on the bar while the text below
                        // keeps two decimals.
                        pb.setProgress((int) txAb);

                        ProgressBar pb2 = (ProgressBar) findViewById(R.id.progressTxCliques);
                        double txCl=0;
                        if(total==0){ txCl=0;}else{ txCl = ((double)clicks / total)*100; }
                        pb2.setMax(100);
                        pb2.setProgress((int) txCl);

                        TextView tx = (TextView) findViewById(R.id.txtTxAbertura);
                        // %.2f follows the device's default locale, so the decimal separator may
                        // be a comma.
                        tx.setText(String.format("%.2f", txAb) + "%");

                        TextView tx2 = (TextView) findViewById(R.id.txtTxCliques);
                        tx2.setText(String.format("%.2f", txCl) + "%");

                        ((TextView) findViewById(R.id.qtdEnvios)).setText(String.valueOf(total));
                        ((TextView) findViewById(R.id.qtdAberturas)).setText(String.valueOf(aberturas));
                        ((TextView) findViewById(R.id.qtdCliques)).setText(String.valueOf(clicks));
                        // Click-through rate counts clicks against opens, not against sends: 50
                        // clicks on 250 opens gives 20.00%. With no opens it stays 0.
                        double txCtr=0;
                        if(aberturas>0)
                            txCtr=(double) clicks / aberturas * 100.0;
                        ((TextView) findViewById(R.id.txCtr)).setText(String.format("%.2f", txCtr) + "%");
                        ((TextView) findViewById(R.id.qtdBouces)).setText(String.valueOf(bounces));
                        ((TextView) findViewById(R.id.qtdOptOuts)).setText(String.valueOf(optout));

                        // perf24 holds two arrays indexed by hour 0 to 23: v with opens, drawn as
                        // bars, and c with clicks, drawn as a line. If there are fewer than 24
                        // values, getInt throws and the report is abandoned.
                        JSONObject perf24 = json.getJSONObject("perf24");
                        JSONArray perf24_v = perf24.getJSONArray("v");
                        JSONArray perf24_c = perf24.getJSONArray("c");

                        int pos;

                        ////////////////////////////////
                        // Grafico de interacao
                        PieChart pieChart = (PieChart) findViewById(R.id.chartInteracoes);
                        // Slice values are raw counts; setUsePercentValues below makes each slice
                        // show its share of the four counts added together.
                        PieData pieData = generateDataPie(aberturas,clicks,bounces,optout);

                        pieChart.setDescription("");
                        pieChart.setHoleRadius(52f);
                        pieChart.setTransparentCircleRadius(57f);
                        pieChart.setCenterTextSize(9f);
                        // For example 250 opens, 50 clicks, 10 bounces and 5 opt-outs add up to
                        // 315, so the opens slice shows about 79.4%.
                        pieChart.setUsePercentValues(true);
                        // The larger right offset leaves room for the legend, which is placed to
                        // the right of the chart.
                        pieChart.setExtraOffsets(5, 10, 50, 10);

                        pieData.setValueFormatter(new PercentFormatter());
                        pieData.setValueTextSize(11f);
                        pieData.setValueTextColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotDarkGray));

                        pieChart.setData(pieData);

                        Legend l = pieChart.getLegend();
                        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                        l.setYEntrySpace(0.0f);
                        l.setYOffset(0f);

                        pieChart.animateY(900);
                        ////////////////////////////////

                        //////////////////////////////////////////
                        // Grafico de linhas e barras - cliques E aberturas por hora (24 hr)
                        CombinedChart combinedChart24hr = (CombinedChart) findViewById(R.id.chart24hr);
                        combinedChart24hr.setDescription("");

                        combinedChart24hr.animateXY(800,800);

                        ArrayList<String> horarios = new ArrayList<String>();
                        ArrayList<BarEntry> entriesV = new ArrayList<BarEntry>();
                        ArrayList<Entry> entriesC = new ArrayList<Entry>();

                        // pos is the x position on the chart, 0 to 23, whatever hour that position
                        // shows.
                        pos=0;

                        // Hours are rotated so the chart begins at the shot's start hour: with a
                        // start of 14, hours 14 to 23 take positions 0 to 9, and the next loop
                        // puts 0 to 13 at positions 10 to 23. The labels in horarios are added in
                        // the same order, so each label stays paired with its values.
                        for(int index=indiceHoraInicio; index <= 23; index++){
                            entriesV.add(new BarEntry(perf24_v.getInt(index),pos));
                            entriesC.add(new Entry(perf24_c.getInt(index), pos));
                            horarios.add(String.valueOf(index));
                            pos++;
                        }

                        // Wraps around to the hours before the start hour; with a start of 0 it
                        // adds nothing.
                        for(int index=0; index <indiceHoraInicio; index++){
                            entriesV.add(new BarEntry(perf24_v.getInt(index),pos));
                            entriesC.add(new Entry(perf24_c.getInt(index), pos));
                            horarios.add(String.valueOf(index));
                            pos++;
                        }

                        // Conjunto de dados de CLIQUES
                        LineDataSet set = new LineDataSet(entriesC, "Cliques");
                        set.setColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotDarkRed));
                        set.setLineWidth(2.5f);
                        set.setCircleColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotDarkRed));
                        set.setCircleRadius(5f);
                        set.setFillColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotDarkRed));
                        // Cubic mode draws the clicks line as a smooth curve between the hourly
                        // points.
                        set.setDrawCubic(true);
                        set.setDrawValues(true);
                        set.setValueTextSize(10f);
                        set.setValueTextColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotDarkRed));
                        // The line and the bars both use the left axis, so clicks and opens are
                        // read on one scale.
                        set.setAxisDependency(YAxis.AxisDependency.LEFT);

                        // Grafico de linhas do grafico 24hr
                        LineData d = new LineData();
                        d.addDataSet(set);

                        // Grafico de barras de ABERTURAS do grafico 24hr
                        BarData bd = new BarData();
                        BarDataSet setb = new BarDataSet(entriesV, "Aberturas");
                        setb.setColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setb.setValueTextColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setb.setValueTextSize(10f);
                        bd.addDataSet(setb);
                        setb.setAxisDependency(YAxis.AxisDependency.LEFT);

                        // Grafico combinado de barras/linhas
                        CombinedData data = new CombinedData(horarios);
                        data.setData(d);
                        data.setData(bd);

                        combinedChart24hr.setData(data);

                        // Redraws the chart with the new data.
                        combinedChart24hr.invalidate();
                        /////////////////////////////////////////////////////

                        ////////////////////////////////////////////
                        // Grafico de aberturas por hora
                        JSONArray visu_por_hora=json.getJSONArray("visu_por_hora");
                        CombinedChart combinedVisuHora = (CombinedChart) findViewById(R.id.chartVisuPorHora);
                        combinedVisuHora.setDescription("");

                        combinedVisuHora.animateXY(800,800);

                        ArrayList<String> horarios2 = new ArrayList<String>();
                        ArrayList<BarEntry> entriesB = new ArrayList<BarEntry>();
                        BarData bdb = new BarData();
                        for(int index=0; index <= 23; index++){
                            entriesB.add(new BarEntry(visu_por_hora.getInt(index),index));
                            horarios2.add(String.valueOf(index));
                        }
                        BarDataSet setbb = new BarDataSet(entriesB, "Aberturas");
                        setbb.setColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setbb.setValueTextColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setbb.setValueTextSize(10f);
                        bdb.addDataSet(setbb);
                        setbb.setAxisDependency(YAxis.AxisDependency.LEFT);
                        CombinedData data2 = new CombinedData(horarios2);
                        data2.setData(bdb);
                        combinedVisuHora.setData(data2);
                        combinedVisuHora.invalidate();
                        ///////////////////////////////////////////

                        ///////////////////////////////////////////////////////////////////
                        // Grafico de aberturas por dia da semana
                        JSONArray visu_sem=json.getJSONArray("visu_sem");
                        CombinedChart combinedVisuSem = (CombinedChart) findViewById(R.id.chartVisuPorDiaSemana);
                        combinedVisuSem.setDescription("");

                        combinedVisuSem.animateXY(800,800);

                        ArrayList<String> diasSemana = new ArrayList<String>();
                        diasSemana.add("DOM");
                        diasSemana.add("SEG");
                        diasSemana.add("TER");
                        diasSemana.add("QUA");
                        diasSemana.add("QUI");
                        diasSemana.add("SEX");
                        diasSemana.add("SAB");

                        ArrayList<BarEntry> entriesD = new ArrayList<BarEntry>();
                        BarData bd3 = new BarData();
                        for(int index=0; index <= 6; index++){
                            entriesD.add(new BarEntry(visu_sem.getInt(index),index));
                        }
                        BarDataSet setc = new BarDataSet(entriesD, "Aberturas");
                        setc.setColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setc.setValueTextColor(ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange));
                        setc.setValueTextSize(10f);
                        bd3.addDataSet(setc);
                        setc.setAxisDependency(YAxis.AxisDependency.LEFT);
                        CombinedData data3 = new CombinedData(diasSemana);
                        data3.setData(bd3);
                        combinedVisuSem.setData(data3);
                        combinedVisuSem.invalidate();
                        ///////////////////////////////////////////////////////////////////

                    }
                } catch (Exception e) {
                    // Any JSON, date or number error ends up here: the user gets the same message
                    // as for a server error and the activity closes.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Não foi possível gerar relatório do disparo", Toast.LENGTH_SHORT).show();
                    finish();
                } finally {
                    // Runs on every outcome, including after finish, so the dialog and the refresh
                    // spinner are cleared in each case.
                    shotCarregado();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The report view stays invisible; the refresh item lets the user try again.
                if (dialog != null) dialog.dismiss();
                setRefreshActionButtonState(false);
                Toast.makeText(getBaseContext(), "Não foi possível gerar relatório do disparo", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a value from startsfrom up to, but not including, startsfrom plus range, using
     * Math.random.
     */
    private float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Builds the interaction pie from four counts. The entry x-index, the label and the color
     * share positions 0 to 3, so changing the order of one list means changing all three.
     */
    private PieData generateDataPie(int aberturas, int cliques, int bounces, int optout) {

        ArrayList<Entry> entries = new ArrayList<>();

        entries.add(new Entry(aberturas, 0));
        entries.add(new Entry(cliques, 1));
        entries.add(new Entry(bounces, 2));
        entries.add(new Entry(optout, 3));

        PieDataSet d = new PieDataSet(entries, "");

        // Green for opens, yellow for clicks, orange for bounces and red for opt-outs, matched to
        // the entries by position.
        int[] cores = new int[]  {ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioGreen),
                ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioYellow),
                ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioOrange),
                ContextCompat.getColor(getBaseContext(), R.color.tolvshotInicioRed)
        };

        d.setColors(cores);

        ArrayList<String> q = new ArrayList<String>();
        q.add("Aberturas");
        q.add("Cliques");
        q.add("Bounces");
        q.add("OptOut");

        return new PieData(q, d);
    }

    /**
     * Shows the report view, dismisses the dialog and stops the refresh spinner.
     */
    public void shotCarregado(){

        View v=findViewById(R.id.telaRelatorio);

        if(v!=null) v.setVisibility(View.VISIBLE);
        if(dialog!=null) dialog.dismiss();
        setRefreshActionButtonState(false);

    }

    /**
     * While loading, the refresh item's action view is replaced by an indeterminate progress
     * layout, and afterwards it is removed; nothing happens before the menu exists or when the
     * menu has no recarregar item.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (optionsMenu == null) {
            return;
        }

        final MenuItem refreshItem = optionsMenu.findItem(R.id.recarregar);
        if (refreshItem != null) {
            if (refreshing) {
                refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshItem.setActionView(null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean ret = true;
        // The up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();

        } else if (item.getItemId() == R.id.recarregar) {
            Log.d("ShotRelatorioActivity", "onOptionsItemSelected");
            // The spinner goes on first, and both result paths of carregarShot switch it off
            // again.
            setRefreshActionButtonState(true);
            carregarShot();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that the load callbacks can reach the refresh item later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.relatorio_shot_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
