/*
 * Stand-in for the WeBank face SDK's base page fragment (renamed vendor code; not served): a page sets its content
 * layout in onCreateContent, finds its views, and gets the clicks of the views it finds as clickable.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private FrameLayout root;

    public abstract void onCreateContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        root = new FrameLayout(inflater.getContext());
        onCreateContent();
        return root;
    }

    public void setContentLayout(int layoutId) {
        inflater.inflate(layoutId, root, true);
    }

    /** The SDK's title bar; its pages here have none. */
    public void initBaseView() {
    }

    public View findView(int id) {
        return root.findViewById(id);
    }

    public View findClickableView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    public int getColorById(int id) {
        return getResources().getColor(id);
    }

    public String getStringById(int id) {
        return getString(id);
    }

    @Override
    public void onClick(View view) {
    }
}
