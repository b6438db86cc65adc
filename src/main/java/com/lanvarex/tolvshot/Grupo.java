package com.lanvarex.tolvshot;

/**
 * A target group of a send and its number of contacts.
 */
public class Grupo {
    public String nome;
    /**
     * Fields are public and kept as given, with no check on either.
     */
    public int qtd;

    public Grupo(String nome, int qtd) {
        this.nome = nome;
        this.qtd = qtd;
    }
}
