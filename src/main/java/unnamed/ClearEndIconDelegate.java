/*
 * Handles a text input layout's end icon; clearing it removes the icon's click listener, drawable
 * and content description together.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends EndIconHandler {


  public ClearEndIconDelegate(@NonNull TextInputLayout textInputLayout) {
    super(textInputLayout);
  }


  @Override
  public void clearEndIcon() {
    textInputLayout.setEndIconOnClickListener(null);
    textInputLayout.setEndIconDrawable(null);
    textInputLayout.setEndIconContentDescription(null);
  }
}
