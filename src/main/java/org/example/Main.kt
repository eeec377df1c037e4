/*
 * Runs a Telegram bot over long polling that lets each chat store a grade from 0 to 4 and then see
 * its rank among all stored grades. The /enter handler prompts, waits for that chat's next text,
 * parses and validates it, and passes it to the shared repository keyed by the chat id string.
 * /see reads every stored grade plus the chat's own and counts how many are higher. main stays
 * suspended until the polling job ends.
 */
package org.example

import dev.inmo.tgbotapi.extensions.api.send.sendTextMessage
import dev.inmo.tgbotapi.extensions.api.telegramBot
import dev.inmo.tgbotapi.extensions.behaviour_builder.buildBehaviourWithLongPolling
import dev.inmo.tgbotapi.extensions.behaviour_builder.expectations.waitTextMessage
import dev.inmo.tgbotapi.extensions.behaviour_builder.triggers_handling.onCommand
import dev.inmo.tgbotapi.requests.send.SendTextMessage
import dev.inmo.tgbotapi.types.message.HTMLParseMode
import dev.inmo.tgbotapi.utils.TelegramAPIUrlsKeeper
import io.ktor.client.HttpClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import org.example.entities.Grade
import org.example.repository.DBGradeRepository

private val token = "YOUR_BOT_TOKEN"

val gradeRepo = DBGradeRepository()
var job : Job? = null

suspend fun main() {
    // The TELEGRAM_API_URL environment variable, when set, replaces the public Bot API host.
    val apiServer = System.getenv("TELEGRAM_API_URL") ?: "https://api.telegram.org"
    val testServer = false

    val client = HttpClient()

    val bot = telegramBot(
        TelegramAPIUrlsKeeper(
            token, testServer, apiServer), client
    )
    val pollingJob = bot.buildBehaviourWithLongPolling(){
        onCommand("start") {
            sendTextMessage(it.chat.id, "start with <code>/enter</code> to enter or update your cgpa and <code>see</code> to see you ranking", parseMode = HTMLParseMode)
        }

        onCommand("enter"){
            val request = SendTextMessage(it.chat.id, "enter your grade between 0 and 4(2.33 for example)")
            // Suspends until a text message from this chat arrives after the prompt is sent; only
            // the first one is used.
            val gradeString = waitTextMessage(request).first { msg -> msg.chat.id == it.chat.id }.content.text
            try{
                // Text that is not a float, such as "abc", throws here and is answered by the
                // catch below; "2.33" parses to 2.33f.
                val grade = gradeString.toFloat()
                // /see looks grades up with this same string form of the chat id, so both handlers
                // must build it the same way.
                val id = it.chat.id.chatId.toString()
                // Both bounds are inclusive, so 0 and 4 are accepted; anything outside, and NaN, is
                // rejected before anything is stored.
                if(grade.isNaN() || grade > 4f || grade < 0) {
                    sendTextMessage(it.chat.id, "unsuccessful enter, please try entering acceptable number")
                    return@onCommand
                }
                gradeRepo.create(Grade(id, grade))
                sendTextMessage(it.chat.id, "successful enter, you can now see you ranking with command <code>/see</code>", parseMode = HTMLParseMode)
            }catch (e : Exception){
                sendTextMessage(it.chat.id, "unsuccessful enter, please try again(possibly with correct format")
            }

        }
        onCommand("see"){
            try{
                val id = it.chat.id.chatId.toString()
                val grades = gradeRepo.getAll()
                // Null when this chat has never stored a grade, which ends the command before
                // ranking.
                val theGrade = gradeRepo.getOne(id)
                if(theGrade == null) {
                    sendTextMessage(it.chat.id,"unsuccessful see, your cgpa couldn't be found")
                    return@onCommand
                }

                // rank is one more than the number of strictly higher grades
                val ranking = grades.count { i ->
                    i.grade > theGrade.grade
                } + 1

                // With stored grades 3.5, 3.0 and 3.0 and own grade 3.0, the rank is 2 out of 3;
                // equal grades share a rank.
                sendTextMessage(
                    it.chat.id,
                    """
                    |Your ranking is ${ranking} out of ${grades.size}.
                    |Your last entered cgpa is ${theGrade.grade}.
                """.trimMargin(),
                )
            }catch (e : Exception){
                sendTextMessage(it.chat.id, "unsuccessful fetch, please try again(have you entered your cgpa?)")
            }

        }
    }

    // Without this join, main would return and polling would stop.
    pollingJob.join()

}

suspend fun start(){

}
