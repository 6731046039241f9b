/*
 * Callback that a host Activity implements so that fragments can pass categorized data to it and
 * get an int result back.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments;

public interface FragmentCommunicationListener {
    int processCommunication(String category, Object postData);
}
