/*
 * Holds one static method returning a single fixed string constant.
 */
package com.pelmevan.misbrilliant;

public class classb {
    static public String classb1()
    {return "!234%%$#\u064A\u064A\u064A\u0633";
    }
}
