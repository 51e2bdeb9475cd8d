/*
 * Passes the raw command-line arguments straight to SignerOptionsFromCmdLine.loadCmdLine.
 */
package main;

import cli.SignerOptionsFromCmdLine;

public class Test {
    public static void main(String[] args) {
        new SignerOptionsFromCmdLine().loadCmdLine(args);
    }
}
