package app.callback;

import com.sellalin.nas.model.NasNumberModel;

public interface NasNumberListener {
    /**
     * Selection and deselection carry the same arguments so a target can undo exactly what it
     * applied.
     */
    void onNumberSelected(NasNumberModel selected, String bufferText, String clubCode, String whereFrom, boolean allowOutOfBuffer, boolean unsupported);
    void onNumberDeselected(NasNumberModel selected, String bufferText, String clubCode, String whereFrom, boolean allowOutOfBuffer, boolean unsupported);
	void setTarget(ListenerTarget target);
    void hide();    
    void show();
}
