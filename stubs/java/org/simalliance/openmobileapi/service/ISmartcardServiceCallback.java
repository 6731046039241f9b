// Stand-in for the SIMalliance Open Mobile API client callback (org.simalliance.openmobileapi):
// the token a client passes when it opens a channel.
package org.simalliance.openmobileapi.service;

public interface ISmartcardServiceCallback {
    class Stub implements ISmartcardServiceCallback {
    }
}
