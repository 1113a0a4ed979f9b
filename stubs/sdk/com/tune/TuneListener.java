// Stand-in for the Tune SDK's com.tune.TuneListener (Tune is not on Maven Central): told when
// the stand-in Tune queues a measured event.
package com.tune;

public interface TuneListener {
    void enqueuedActionWithRefId(String refId);
}
