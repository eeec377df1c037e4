/*
 * Drives the bot end to end through a Python stub of the Telegram Bot API. Each "chat text" line
 * is written to the stub's stdin, and each line the stub prints is queued as one reply. Later
 * assertions rely on grades stored by earlier steps.
 */
package org.example

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.net.Socket
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class BotTest {
    private val port = URI(System.getenv("TELEGRAM_API_URL")).port
    private val stub = ProcessBuilder("python3", "stubs/telegram_api.py", port.toString()).start()
    private val replies = LinkedBlockingQueue<String>()

    private fun say(line: String): String {
        stub.outputStream.write("$line\n".toByteArray())
        stub.outputStream.flush()
        // On timeout this returns a message naming the unanswered line, so the failed assertion
        // shows which one.
        return replies.poll(60, TimeUnit.SECONDS) ?: "no reply to $line"
    }

    @Test
    fun commandsAreAnsweredThroughTheBotApi() = runBlocking {
        Thread { stub.inputStream.bufferedReader().forEachLine { replies.add(it) } }.start()
        // Polls every 100 ms until the stub's port accepts connections.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
        gradeRepo.getAll().forEach { gradeRepo.delete(it.id) }
        val bot = launch(Dispatchers.IO) { main() }
        try {
            assertEquals("1 start with <code>/enter</code> to enter or update your cgpa and <code>see</code> to see you ranking", say("1 /start"))
            for ((chat, grade) in listOf("11" to "3.0", "12" to "3.5", "13" to "3")) {
                assertEquals("$chat enter your grade between 0 and 4(2.33 for example)", say("$chat /enter"))
                assertEquals("$chat successful enter, you can now see you ranking with command <code>/see</code>", say("$chat $grade"))
            }
            // The grades are 3.0, 3.5 and 3, so chat 13 expects rank 2 of 3 and sees its "3"
            // stored as 3.0.
            assertEquals("13 Your ranking is 2 out of 3.\\nYour last entered cgpa is 3.0.", say("13 /see"))
            say("16 /enter")
            // Two lines go out in one write; the 4 of 4 rank below expects chat 17, which never
            // sent /enter, to add no grade.
            assertEquals("16 successful enter, you can now see you ranking with command <code>/see</code>", say("17 2.0\n16 1.0"))
            assertEquals("16 Your ranking is 4 out of 4.\\nYour last entered cgpa is 1.0.", say("16 /see"))
            say("14 /enter")
            assertEquals("14 unsuccessful enter, please try again(possibly with correct format", say("14 abc"))
            say("15 /enter")
            assertEquals("15 unsuccessful enter, please try entering acceptable number", say("15 5"))
            assertEquals("15 unsuccessful see, your cgpa couldn't be found", say("15 /see"))
        } finally {
            // runBlocking waits for its launched children, so cancelling main() here lets the test
            // return even if the bot keeps running.
            bot.cancel()
            stub.destroy()
        }
    }
}
