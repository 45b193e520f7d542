/*
 * Callbacks for an HCE session: opened, reader connection information received, and closed with an
 * int status.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

public interface HceConnectionListener {

    void onHceSessionOpened();

    void onHceSessionInfo(ReaderConnectionInfoType info);

    void onHceSessionClosed(int status);
}
