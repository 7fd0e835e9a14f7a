package cn.brivetec.moon.imagepicker.view.imagetextview

/**
 * A block heading given as plain text.
 */
class SynchysisSubTitleModel(private val title: String?) : ISynchysisSubTitleModel {
    /**
     * Returns the title as given; null stays null.
     */
    override fun getTitle(): String? = title
}
