/*
 * Application subclass that initializes AppRepository with itself when the process starts.
 */
package com.lanmevia.adapp

import android.app.Application
import com.lanmevia.adapp.data.AppRepository

class XsApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppRepository.init(this)
    }
}
