/*
 * Lists DLNA devices inside a dialog and connects to the device tapped. A tap dismisses the
 * dialog. If a Cast session is connected, the tap is refused with a toast. Otherwise the menu item
 * at position gets the connected icon and title, DLNA is marked online, and the device location is
 * stored with its control URL. All of this is reverted if setup fails. The optional
 * connectListener hears onConnected or onDisconnected.
 */
package app.list;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dlna.DlnaController;
import app.media.DeviceInfo;
import app.billing.StatusListener;

import app.resolve.MediaUtils;
import androidx.core.content.ContextCompat;

import com.alsavel.pvp.android.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public ArrayList<DeviceInfo> devices;
    public Context context;
    public Dialog dialog;
    public Menu menu;
    /**
     * Index within menu of the item whose icon and title show the DLNA state; it is not a row
     * index.
     */
    public int position;
    /**
     * May be null; each call to it is guarded.
     */
    public StatusListener connectListener;

    public DeviceAdapter(ArrayList<DeviceInfo> devices, Context context, Dialog dialog, Menu menu, StatusListener connectListener, int position) {
        this.devices = devices;
        this.context = context;
        this.dialog = dialog;
        this.menu = menu;
        this.position = position;
        this.connectListener = connectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        return new DeviceAdapter.DeviceHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceInfo device = devices.get(position);
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        // Row text example: friendly name "TV", model "X1" and model number "42" give "TV X1
        // (42)".
        deviceHolder.titleView.setText(device.friendlyName + " " + device.modelName + " (" + device.modelNumber +")");
        // The click handler captures this row's DeviceInfo, so it needs no position lookup when
        // tapped.
        deviceHolder.titleView.setOnClickListener(view -> onDeviceClicked(device, view));
    }

    public void onDeviceClicked(DeviceInfo deviceInfo, View v) {
        try {
            dialog.dismiss();
            // An active Cast session blocks DLNA: a toast asks the user to disconnect it, and the
            // listener gets onDisconnected while the menu is left as it was.
            if (isCastConnected()) {
                Toast.makeText(context, "Desconecta el Chromecast primero", Toast.LENGTH_LONG).show();
                if (connectListener != null) {
                    connectListener.onDisconnected();
                }
            } else if (menu != null) {
                menu.getItem(position).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_airplay_out_connected));
                menu.getItem(position).setTitle("DLNA conectado");
                // DLNA is marked online before the controller is built, which is why the catch
                // below must undo it with clearDlnaState.
                MediaUtils.markDlnaOnline(context);
                try {

                    // Any exception from building the controller or from storeDlnaDevice lands in the catch,
                    // which reverts the menu and reports onDisconnected.
                    DlnaController controller = new DlnaController(context, deviceInfo);
                    MediaUtils.storeDlnaDevice(context, deviceInfo.location, controller.controlUrl);
                    if (connectListener != null) {
                        connectListener.onConnected();
                    }

                } catch (Exception e) {

                    menu.getItem(position).setIcon(context.getDrawable(R.drawable.ic_airplay_out_disconnected));//SET NORMAL ICON
                    menu.getItem(position).setTitle("DLNA desconectado");
                    MediaUtils.clearDlnaState(context);
                    if (connectListener != null) {
                        connectListener.onDisconnected();
                    }
                }
            } else {
                // With no menu to update, nothing is stored or marked online, and the listener is
                // simply told onDisconnected.
                if (connectListener != null) {
                    connectListener.onDisconnected();
                }
            }
        } catch (Exception e){
            // A failure anywhere else also ends in clearDlnaState and onDisconnected, so the listener
            // always hears one outcome.
            MediaUtils.clearDlnaState(context);
            if (connectListener != null) {
                connectListener.onDisconnected();
            }
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Returns true only when the shared CastContext exists and its current Cast session is
     * connected; a null context or a null session gives false.
     */
    public final boolean isCastConnected() {
        CastContext castContext = CastContext.getSharedInstance(context);
        boolean castConnected = false;
        if (castContext != null) {
            Session session = castContext.getSessionManager().getCurrentCastSession();
            if (session != null && session.isConnected()) {
                castConnected = true;
            }
        }
        return castConnected;
    }

    /**
     * Holds the single title view of a device_item row; as an inner class, each holder also keeps
     * a reference to its adapter.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.device_title);
        }
    }
}
