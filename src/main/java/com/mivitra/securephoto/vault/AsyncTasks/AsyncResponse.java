/*
 * Callbacks a background loading task makes at each stage of its work.
 */
package com.mivitra.securephoto.vault.AsyncTasks;

public interface AsyncResponse {
    void processStarted();

    void processOnGoing();

    void progressUpdate(int percent);

    void processFinish(String output);
}
