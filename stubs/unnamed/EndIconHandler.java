/*
 * Stand-in for the Material components' end-icon delegate (package-private in the served library): holds the
 * text field whose end icon it manages.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public abstract class EndIconHandler {
    public final TextInputLayout textInputLayout;

    public EndIconHandler(@NonNull TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public abstract void clearEndIcon();
}
