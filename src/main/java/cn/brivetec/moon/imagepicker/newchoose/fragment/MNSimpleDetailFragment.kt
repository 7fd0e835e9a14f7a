package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.view.MNPickerView

import unnamed.ImagePicker

/**
 * The current group's sample picture at full size (its description picture when it has one); a
 * tap goes back to the picture grid.
 */
class MNSimpleDetailFragment : Fragment() {

    private var model: IGroupModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MNPickerView(inflater.context).apply {
            setOnClickListener {
                val host = activity as MNManyFragmentActivity
                host.hideFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT)
                host.showFragment(NewChooseConstants.IMAGE_LIST_FRAGMENT)
                host.showTitle()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        show()
    }

    fun setGroupModelList(groupModel: IGroupModel, modelList: ArrayList<IGroupModel>) {
        model = groupModel
        show()
    }

    private fun show() {
        val picker = view as? MNPickerView ?: return
        val sample = model?.sampleDescUrl?.takeIf { it.isNotEmpty() } ?: model?.sampleUrl ?: return
        val metrics = resources.displayMetrics
        ImagePicker.getInstance().imageLoader.loadPreviewPhoto(activity, sample, picker, metrics.widthPixels, metrics.heightPixels)
    }
}
