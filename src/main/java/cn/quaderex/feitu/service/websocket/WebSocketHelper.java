/*
 * Connects an activity to WebSocketService and relays the service's events to one MessageListener.
 * attach adds a headless fragment whose lifecycle drives the service: its onCreate starts the
 * service, onStart binds to it and onStop unbinds. The bound binder gives the service as sender.
 * This helper then registers itself with sender.onError, so the service's send results, commands
 * and errors come back through this helper's MessageListener methods to the attached listener.
 * Sends made before binding wait in pendingTasks and are run when the connection arrives.
 */
package cn.quaderex.feitu.service.websocket;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.common2.util.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WebSocketHelper implements MessageListener, WebSocketListener {
    private static final String TAG = WebSocketHelper.class.getSimpleName();
    /**
     * Set by attach and cleared by detach; each forwarding method checks it for null, so events
     * arriving after detach are dropped.
     */
    private MessageListener listener;
    /**
     * The service reached through its LocalBinder. onError registers this helper with it,
     * onMessage hands it a study send, and onClosed detaches this helper from it. The field is not
     * cleared on disconnect; serviceBound guards its use instead.
     */
    private WebSocketListener sender;
    /**
     * True from onServiceConnected until onServiceDisconnected. onServiceDisconnected also runs
     * when ServiceConnector.unbindFromService calls it directly.
     */
    private boolean serviceBound;
    /**
     * Study sends requested before the service was bound. They are drained in order on the next
     * onServiceConnected.
     */
    private ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(TAG, "onServiceConnected");
            serviceBound = true;
            // Only a LocalBinder supplies the sender. Any other binder leaves sender unchanged and
            // leaves pendingTasks queued.
            if (service instanceof WebSocketService.LocalBinder) {
                WebSocketService.LocalBinder localBinder = (WebSocketService.LocalBinder) service;
                sender = localBinder.getService();
                // Registers this helper as the service's forwarding target. The service posts
                // those callbacks on its main-thread handler, so they arrive here on the main
                // thread.
                sender.onError(WebSocketHelper.this);
                Runnable runnable;
                // Drained only after sender is assigned, because each queued task checks sender at
                // run time.
                while ((runnable = pendingTasks.poll()) != null) {
                    runnable.run();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug(TAG, "onServiceDisconnected");
            serviceBound = false;
            // Clears the service's forwarding target, so no further events reach this helper until
            // the next connection registers it again.
            if (sender != null) {
                sender.onClosed();
            }
        }
    };
    /**
     * The one ServiceConnector that newInstance hands to a new fragment and that a reused fragment
     * is given. The local variable read back through getConnector refers to this same object.
     */
    private final ServiceConnector connector = new ServiceConnector();

    public WebSocketHelper() {
    }

    /**
     * The four MessageListener methods below pass each event from the service to the attached
     * listener, if there is one.
     */
    @Override
    public void onSendSuccess(long msgId) {
        if (listener != null) {
            listener.onSendSuccess(msgId);
        }

    }

    @Override
    public void onCommand(int commandId, String data) {
        if (listener != null) {
            listener.onCommand(commandId, data);
        }
    }

    @Override
    public void onSendFailed(long msgId) {
        if (listener != null) {
            listener.onSendFailed(msgId);
        }
    }

    @Override
    public void onError(WebSocketError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }


    /**
     * Finds the helper's fragment by its fixed tag, or creates and adds it, and gives the
     * connector this helper's connection and the activity as context. A FragmentActivity gets the
     * support-library fragment; any other activity gets the platform fragment. When the fragment
     * is new, its own onCreate and onStart start and bind the service.
     */
    public void attach(Activity activity, MessageListener messageListener) {
        this.listener = messageListener;
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            androidx.fragment.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            LifecycleSupportFragment lifecycleSupportFragment = (LifecycleSupportFragment) fragmentManager
                    .findFragmentByTag("WebSocketHelper_fragment");
            if (lifecycleSupportFragment == null) {
                // newInstance stores the connector before the fragment is added. onCreate needs
                // the context and connection set on it by the next two lines.
                lifecycleSupportFragment = LifecycleSupportFragment.newInstance(connector);
                ServiceConnector connector = lifecycleSupportFragment.getConnector();
                connector.setConnection(serviceConnection);
                connector.setContext(activity);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(lifecycleSupportFragment, "WebSocketHelper_fragment");
                // commitAllowingStateLoss lets attach run even after the activity has saved its
                // state; the fragment is not restored if that state is lost.
                transaction.commitAllowingStateLoss();
            } else {
                // A fragment the framework rebuilt has no context or connection; it takes this
                // helper's.
                connector.setConnection(serviceConnection);
                connector.setContext(activity);
                lifecycleSupportFragment.setConnector(connector);
                // The reused fragment's onCreate has already run, so the service is started here
                // directly. Binding happens on that fragment's next onStart.
                connector.startService();
            }
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            LifecycleFragment lifecycleFragment = (LifecycleFragment) fragmentManager
                    .findFragmentByTag("WebSocketHelper_fragment");
            if (lifecycleFragment == null) {
                // Same steps as the support branch, using the platform fragment API.
                lifecycleFragment = LifecycleFragment.newInstance(connector);
                ServiceConnector connector = lifecycleFragment.getConnector();
                connector.setConnection(serviceConnection);
                connector.setContext(activity);
                fragmentManager
                        .beginTransaction()
                        .add(lifecycleFragment, "WebSocketHelper_fragment")
                        .commitAllowingStateLoss();
            } else {
                connector.setConnection(serviceConnection);
                connector.setContext(activity);
                lifecycleFragment.setConnector(connector);
                // Started directly because this fragment's onCreate has already run.
                connector.startService();
            }
        }

    }

    /**
     * Clears the listener first, so events still posted by the service are dropped. Removing the
     * fragment runs its onStop, which unbinds and marks the helper unbound.
     */
    public void detach(Activity activity) {
        listener = null;
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            androidx.fragment.app.FragmentManager fragmentManager = fragmentActivity
                    .getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("WebSocketHelper_fragment");
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            android.app.Fragment fragment = fragmentManager.findFragmentByTag("WebSocketHelper_fragment");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hands a study to the service at once when bound. Otherwise it defers the call to
     * pendingTasks until onServiceConnected. Each call yields at most one send.
     */
    @Override
    public void onMessage(long msgId, String msgCode, String UUIDStudyID, String UUIDFID) {
        if (serviceBound && sender != null) {
            sender.onMessage(msgId, msgCode, UUIDStudyID, UUIDFID);
            return;
        }
        // not bound yet: run once the service connection is established
        Runnable runnable = () -> {
            LogUtils.debug(TAG, "sendStudyToWeb immediately ");
            // Rechecked when the task runs. If the check fails the send is dropped rather than
            // queued again.
            if (serviceBound && sender != null) {
                LogUtils.debug(TAG, "sendStudyToWeb delay");
                sender.onMessage(msgId, msgCode, UUIDStudyID, UUIDFID);
            }
        };
        pendingTasks.offer(runnable);
    }

    /**
     * No-op here. Registering a listener and closing take effect on the service reached through
     * sender.
     */
    @Override
    public void onError(MessageListener messageListener) {
    }

    @Override
    public void onClosed() {
    }


    /**
     * Headless support fragment that ties ServiceConnector calls to the host's lifecycle. Its
     * default connector has no context, so every call is a no-op until a connector from attach
     * replaces it. The public no-argument constructor lets the framework recreate it after process
     * or configuration changes.
     */
    public static class LifecycleSupportFragment extends Fragment {

        private ServiceConnector connector = new ServiceConnector();

        public static LifecycleSupportFragment newInstance(ServiceConnector connector) {
            LifecycleSupportFragment fragment = new LifecycleSupportFragment();
            fragment.setConnector(connector);
            return fragment;
        }

        public void setConnector(ServiceConnector connector) {
            this.connector = connector;
        }

        public LifecycleSupportFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starting the service before onStart binds it matters. bindToService does not pass
            // BIND_AUTO_CREATE, so binding alone would not create the service. A started service
            // also keeps running after it is unbound.
            connector.startService();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            connector.onDestroyed();
        }

        @Override
        public void onPause() {
            super.onPause();
            connector.onPaused();
        }

        @Override
        public void onResume() {
            super.onResume();
            connector.onResumed();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Binds on every start and unbinds on every stop, so the helper is bound only while
            // the host is visible.
            connector.bindToService();
        }

        @Override
        public void onStop() {
            super.onStop();
            connector.unbindFromService();
        }

        public ServiceConnector getConnector() {
            return connector;
        }
    }

    /**
     * Platform-fragment twin of LifecycleSupportFragment, used for activities that are not
     * FragmentActivity, with the same calls in the same lifecycle callbacks.
     */
    public static class LifecycleFragment extends android.app.Fragment {

        private ServiceConnector connector = new ServiceConnector();

        public static LifecycleFragment newInstance(ServiceConnector connector) {
            LifecycleFragment fragment = new LifecycleFragment();
            fragment.setConnector(connector);
            return fragment;
        }

        public void setConnector(ServiceConnector connector) {
            this.connector = connector;
        }

        public LifecycleFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starts the service before onStart binds it, because binding here does not create the
            // service.
            connector.startService();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            connector.onDestroyed();
        }

        @Override
        public void onPause() {
            super.onPause();
            connector.onPaused();
        }

        @Override
        public void onResume() {
            super.onResume();
            connector.onResumed();
        }

        @Override
        public void onStart() {
            super.onStart();
            connector.bindToService();
        }

        @Override
        public void onStop() {
            super.onStop();
            connector.unbindFromService();
        }

        public ServiceConnector getConnector() {
            return connector;
        }
    }

    /**
     * Holds the context and connection used for each start, bind and unbind. Each call is a no-op
     * until a context is set, and bind and unbind also need the connection.
     */
    private static class ServiceConnector {
        private ServiceConnection connection;
        private Context context;

        public ServiceConnector() {
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void startService() {
            if (context != null) {
                Intent service = new Intent(context, WebSocketService.class);
                context.startService(service);
            }
        }

        public void bindToService() {
            LogUtils.debug(TAG, "onStart");
            if (context != null && connection != null) {
                Intent service = new Intent(context, WebSocketService.class);
                // BIND_IMPORTANT without BIND_AUTO_CREATE: the bind succeeds only once
                // startService has created the service.
                context.bindService(service, connection, Context.BIND_IMPORTANT);
            }
        }

        public void setConnection(ServiceConnection serviceConnection) {
            this.connection = serviceConnection;
        }

        public void unbindFromService() {
            LogUtils.debug(TAG, "onStop");
            if (context != null && connection != null) {
                context.unbindService(connection);
                // A voluntary unbind does not trigger onServiceDisconnected, so run it here.
                connection.onServiceDisconnected(null);
            }
        }

        /**
         * onDestroyed, onPaused and onResumed are empty; the fragments call them on the matching
         * lifecycle events.
         */
        public void onDestroyed() {

        }

        public void onPaused() {

        }


        public void onResumed() {

        }
    }

}
