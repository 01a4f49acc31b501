/*
 * Holds one chat session's content, creation text, frequency, id and owning User, and orders
 * sessions by frequency from highest to lowest. The user-derived getters read through the User and
 * fall back to null, or to -1 for the id, when no User is set.
 */
package com.evlarix.astrolabe.entity;

public class ChatSession implements Comparable<Object> {

    private String          content;
    private String          createOn;
    private int             frequency;
    private int             id;
    private User            user;

    /**
     * A higher frequency sorts first: with 5 against 3 this returns -1, so the 5 comes earlier.
     * Null or a non-ChatSession argument returns 1, which places this session after it.
     */
    @Override
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }

        if (o == null || !(o instanceof ChatSession)) {
            return 1;
        }

        ChatSession chatSession = (ChatSession) o;
        if (this.frequency == chatSession.frequency) {
            return 0;
        }
        // Equal frequencies have already returned 0, so this branch only sees a strictly lower
        // frequency.
        if (this.frequency <= chatSession.frequency) {
            return 1;
        } else {
            return -1;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCreateOn() {
        return createOn;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getUserAvatar() {
        if (user != null) {
            return user.getAvatar();
        }
        return null;
    }

    /**
     * -1 stands for no user, because an int cannot be null.
     */
    public int getUserId() {
        if (user != null) {
            return user.getId();
        }
        return -1;
    }

    public String getUserName() {
        if (user != null) {
            return user.getName();
        }
        return null;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
