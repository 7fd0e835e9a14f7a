/*
 * Maps a grouped car-brand list to view holders: every group row uses CarParamsGroupHolder and
 * every child row uses CarParamsHolderRefactor. Both type lookups return 0 whatever the position
 * or data, so each level has one user type, and the class lookups ignore the userType argument.
 */
package unnamed;

import cn.com.dranevex.car.ecology.model.carmanage.CarBrandModel;
import cn.com.dranevex.car.ecology.widget.carmanage.CarParamsGroupHolder;
import cn.com.dranevex.car.ecology.widget.carmanage.CarParamsHolderRefactor;

import com.brivetec.moon.sdk.app.base.adapter.ViewHolderCreatorGroup;
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder;

public class BrandGroupHolderFactory implements ViewHolderCreatorGroup<BrandGroup, CarBrandModel> {
    @Override
    public int getGroupHolder(int position, int childCount, BrandGroup group) {
        return 0;
    }

    @Override
    public Class<? extends AbsViewHolder> getGroupHolder(int userType) {
        return CarParamsGroupHolder.class;
    }

    @Override
    public int getChildHolder(int position, int childPosition, int childCount, CarBrandModel carParams) {
        return 0;
    }

    @Override
    public Class<? extends AbsViewHolder> getChildHolder(int userType) {
        return CarParamsHolderRefactor.class;
    }
}
