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
     * The translation between plain quotes (e.g. "\"salut\""), which the screen strips.
     */
    public String getOp() {
        return op;
    }
}
