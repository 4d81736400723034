// Stand-in for Minecraft 1.20.1's ClientConnection (intermediary class_2535); nothing here uses a connection.
package net.minecraft;

public class class_2535 {
}
