package com.brivetec.moon.sdk.common
