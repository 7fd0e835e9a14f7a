package unnamed;

import android.view.View;

import cn.com.dranevex.car.ecology.model.carmanage.CarBrandModel;

import com.brivetec.moon.sdk.app.base.adapter.listener.ViewHolderListener;

/**
 * Listener a brand row holder hands its row to when it binds a brand.
 */
public interface CarParamItemListenerRefactor extends ViewHolderListener {
    /**
     * Runs on every bind, so any work here repeats each time rows bind.
     */
    void onBrandBind(View view, CarBrandModel data, int position);
}
