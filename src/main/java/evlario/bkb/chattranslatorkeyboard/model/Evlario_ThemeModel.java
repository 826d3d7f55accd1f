/*
 * A plain holder pairing a pack name with an isFromAsset flag, both public and mutable.
 */
package evlario.bkb.chattranslatorkeyboard.model;

public class Evlario_ThemeModel {
    public String packName;
    public boolean isFromAsset;

    public Evlario_ThemeModel(String packName, boolean isFromAsset) {
        this.packName = packName;
        this.isFromAsset = isFromAsset;
    }
}
