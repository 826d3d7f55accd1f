/*
 * A plain data holder for one dictionary entry: an id with its Hindi and English text, all strings
 * and each null until set.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.model;

public class Evlario_Word {
    private String id;
    private String hindi;
    private String english;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHindi() {
        return hindi;
    }

    public void setHindi(String hindi) {
        this.hindi = hindi;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
