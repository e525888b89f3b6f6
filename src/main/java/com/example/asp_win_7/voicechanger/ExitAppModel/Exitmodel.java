/*
 * Declares the Exitmodel type, which has no fields or methods.
 */
package com.example.asp_win_7.voicechanger.ExitAppModel;

public class Exitmodel {
}
