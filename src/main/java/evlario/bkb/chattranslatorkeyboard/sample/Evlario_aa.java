/*
 * Declares an empty public class with no fields or methods.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

public class Evlario_aa
{
}
