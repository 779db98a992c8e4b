/*
 * Creating a loader starts the work: the constructor binds PointService, and the connection
 * callback registers the loader and asks for the balance with true. Each answer reaches onLoaded
 * only while the fragment still has a view. The owner must call unbind when it is done; nothing
 * else here undoes the bind.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.Fragment
import com.ce.sdk.services.point.PointBalanceListener
import com.ce.sdk.services.point.PointService
import com.ce.sdk.util.LocalBinder
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse
import com.incentivio.sdk.exceptions.IncentivioException

/**
 * Binds PointService for a loyalty fragment or sheet and hands onLoaded the point balance with its
 * details (tiers, milestones, point history), or null when the server answers an error.
 */
internal class PointBalanceLoader(
    private val fragment: Fragment,
    private val onLoaded: (PointBalanceResponse?) -> Unit
) : ServiceConnection, PointBalanceListener {

    /**
     * The application context is used for both bind and unbind, so the pair matches.
     * requireContext throws if the fragment is not attached when the loader is built.
     */
    private val context: Context = fragment.requireContext().applicationContext

    init {
        context.bindService(Intent(context, PointService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        context.unbindService(this)
    }

    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
        ((binder as LocalBinder<*>).service as PointService).run {
            setPointBalanceListener(this@PointBalanceLoader)
            getPointBalance(true)
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
    }

    override fun onPointBalanceServiceSuccess(pointBalanceResponse: PointBalanceResponse?) {
        // Replies that come after the fragment's view is destroyed are dropped.
        if (fragment.view != null) onLoaded(pointBalanceResponse)
    }

    override fun onPointBalanceServiceError(exception: IncentivioException?) {
        // Errors reach onLoaded as null; the exception itself is not passed on.
        if (fragment.view != null) onLoaded(null)
    }
}
