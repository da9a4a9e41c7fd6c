// Stand-in for the social SDK's share result: state 2 success, 3 failure, 4 cancel.
package com.box.social_lib.core.model;

public class ShareResult {

    public int state;
    public Exception error;

    public ShareResult(int state, Exception error) {
        this.state = state;
        this.error = error;
    }
}
