package com.brivetec.moon.ui.dialog.model

import java.io.Serializable

/**
 * Base of the models that the UI kit shows.
 */
open class BaseModel : Serializable
