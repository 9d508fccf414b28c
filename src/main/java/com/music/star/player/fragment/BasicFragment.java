/*
 * Binds the fragment to the music player service between onStart and onStop, and exposes the
 * connected IMusicPlayer through mService once the binder arrives. Subclasses override
 * onStartServiceConnection to act when the service becomes usable, since mService is null before
 * that call and again after a disconnect.
 */
package com.music.star.player.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.music.star.player.IMusicPlayer;
import com.music.star.player.listener.OnActionBarCheckListener;
import com.music.star.player.utils.ServiceUtil;

public class BasicFragment extends Fragment implements OnActionBarCheckListener{
    /**
     * Token returned by the bind in onStart; onStop hands it back to unbind.
     */
    public ServiceUtil.ServiceToken mToken;
    public IMusicPlayer mService;
    private OnActionBarCheckListener onActionBarCheckListener = null;
    public ServiceConnection srvConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        public void onServiceConnected(ComponentName comp, IBinder binder) {
            // mService is set before the hook runs, so overrides of onStartServiceConnection can
            // use it at once.
            mService = IMusicPlayer.Stub.asInterface(binder);
            onStartServiceConnection();
        }
    };
    public void setAdapterData(String query) {

    }
    public void initActionBar() {

    }

    public void onStartServiceConnection() {

    }

    public void onStart() {
        mToken = ServiceUtil.bindToService(getActivity(), srvConn);
        super.onStart();
    }

    @Override
    public void onStop() {
        ServiceUtil.unbindFromService(mToken);
        super.onStop();
    }

    @Override
    public void onCheckVisiable(boolean isVisable) {
        if(getOnActionBarCheckListener() != null)
            getOnActionBarCheckListener().onCheckVisiable(false);
    }

    public OnActionBarCheckListener getOnActionBarCheckListener() {
        return onActionBarCheckListener;
    }

    public void setOnActionBarCheckListener(OnActionBarCheckListener onActionBarCheckListener) {
        this.onActionBarCheckListener = onActionBarCheckListener;
    }
}
