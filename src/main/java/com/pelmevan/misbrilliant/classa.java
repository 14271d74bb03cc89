/*
 * Holds one static method returning the constant string "mis".
 */
package com.pelmevan.misbrilliant;

public class classa {
    static public String classa1()
    {
        return "mis";
    }
}
