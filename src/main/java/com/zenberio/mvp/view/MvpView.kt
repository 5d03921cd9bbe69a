/*
 * Empty marker interfaces; DownloadView and SettingView are both typed as MvpView.
 */
package com.zenberio.mvp.view

interface MvpView

interface DownloadView : MvpView

interface SettingView : MvpView
