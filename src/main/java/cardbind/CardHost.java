package cardbind;

import android.content.res.Resources;

/** A screen that shows interactive cards and is told when one changes. */
public interface CardHost {
    void onCardUpdate(String cardId, int cardUpdateState, int type, Object data, String bindTag);

    Resources getHostResources();

    String getSourceTag();
}
