/*
 * Builds the Dagger graph in onCreate and injects the dispatching injector into the application.
 * Activities and fragments then get that injector when they ask the application for one.
 */
package com.zenberio.base

import android.app.Application
import app.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

open class BaseApplication : Application(), HasAndroidInjector {
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        DaggerAppComponent.factory().create(this).inject(this)
    }

    /**
     * lateinit, so a call before onCreate's inject would throw.
     */
    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
}
