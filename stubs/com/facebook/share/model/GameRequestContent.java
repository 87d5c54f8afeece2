// Stand-in for the Facebook SDK's GameRequestContent: the recipients of a game request (its message is accepted; nothing reads it).
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        this.recipients = builder.recipients;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private List<String> recipients;

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
