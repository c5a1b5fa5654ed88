/*
 * Binder interface, as it extends IInterface, for sending events, results, payloads, lists,
 * notifications and status, and for starting sessions, each for a space named by spaceUuid. Every
 * call takes a CustomCallback and may throw RemoteException.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface CustomCallbackService extends IInterface {
    void sendEvent(String spaceUuid, Bundle data, Bundle link, CustomCallback callback) throws RemoteException;
    void sendResult(String spaceUuid, Bundle data, Bundle link, CustomCallback callback) throws RemoteException;
    void sendPayload(String spaceUuid, Bundle data, CustomCallback callback) throws RemoteException;
    /**
     * eventList is a raw ArrayList, so its element types are not checked at compile time.
     */
    void sendListEvent(String spaceUuid, ArrayList eventList, Bundle link, CustomCallback callback) throws RemoteException;
    void sendListPayload(String spaceUuid, ArrayList eventList, Bundle link, CustomCallback callback) throws RemoteException;
    void sendNotification(String spaceUuid, Bundle status, Bundle notificationData, CustomCallback callback) throws RemoteException;
    void startSession(String spaceUuid, Bundle data, Bundle link, CustomCallback callback) throws RemoteException;
    void sendStatus(String spaceUuid, Bundle status, CustomCallback callback) throws RemoteException;
}
