package com.brivetec.moon.sdk.http.util
