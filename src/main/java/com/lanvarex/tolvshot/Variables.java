package com.lanvarex.tolvshot;

/**
 * Declares no members.
 */
public class Variables  {

}
