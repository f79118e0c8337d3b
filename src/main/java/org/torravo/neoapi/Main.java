/*
 * Empty entry point whose main method ignores its arguments and returns.
 */
package org.torravo.neoapi;

/**
 * <p>Main class</p>
 *
 */
public class Main {

    public static void main(String args[]) {
    }
    
}
