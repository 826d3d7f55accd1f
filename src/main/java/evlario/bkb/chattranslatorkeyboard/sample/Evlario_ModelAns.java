package evlario.bkb.chattranslatorkeyboard.sample;

public class Evlario_ModelAns {
    public String getOp() {
        return null;
    }
}
