/*
 * Declares a class whose main method does nothing.
 */
package com.privezo.systools.guitools;

public class MathLexer{
  public static void main(String[] args){
  }
}
