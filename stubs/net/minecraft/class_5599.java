// Stand-in for Minecraft 1.20.1's EntityModelLoader (intermediary class_5599); it loads no models here.
package net.minecraft;

public class class_5599 {
}
