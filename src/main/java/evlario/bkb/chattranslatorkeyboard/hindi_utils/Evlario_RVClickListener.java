/*
 * Callback through which an item click hands over its Evlario_Word.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;

public interface Evlario_RVClickListener {
    void onItemClick(Evlario_Word word);
}
