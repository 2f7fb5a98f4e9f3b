// Stand-in (stubs/): the game's chat: prints each message, with the command of each clickable part.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addClientSystemMessage(Component message) {
        StringBuilder line = new StringBuilder("[chat] ").append(message.getString());
        appendCommands(message, line);
        // Printed to standard output, whereas the game adds it to the on-screen chat history.
        System.out.println(line);
    }

    private static void appendCommands(Component part, StringBuilder line) {
        if (part.getStyle().clickEvent() instanceof ClickEvent.RunCommand run) {
            line.append("  {").append(part.getContents().resolve()).append(" -> ").append(run.command()).append('}');
        }
        part.getSiblings().forEach(sibling -> appendCommands(sibling, line));
    }
}
