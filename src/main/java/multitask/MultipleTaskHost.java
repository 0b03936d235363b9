package multitask;

import android.os.Bundle;

/** A screen kept as a task of its own, told when it is brought back to the front. */
public interface MultipleTaskHost {
    void onBroughtToFront(Bundle data);
}
