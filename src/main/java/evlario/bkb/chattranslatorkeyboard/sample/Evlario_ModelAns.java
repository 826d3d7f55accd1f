package evlario.bkb.chattranslatorkeyboard.sample;

/**
 * One answer of Evlario_AsyncTranslate.
 */
public class Evlario_ModelAns {
    private final String op;

    public Evlario_ModelAns(String op) {
        this.op = op;
    }

    /**
     * The translation as a JSON string literal, quotes included (e.g. "\"salut\"").
     */
    public String getOp() {
        return op;
    }
}
