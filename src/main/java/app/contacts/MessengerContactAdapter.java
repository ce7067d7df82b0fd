package app.contacts;

/** The contact handler registered for Facebook Messenger. */
public class MessengerContactAdapter extends ContactHandler {
}
