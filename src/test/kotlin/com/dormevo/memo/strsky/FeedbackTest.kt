/*
 * Sends feedback through SkyFeedbackViewModel, SkyFeedbackRepository and
 * SkyFeedbackRemoteDataSource to a FeedbackServer on its default port. A sent text must be
 * recorded in the server's feedbacks, and the server's answer must arrive in feedbackResult. An
 * empty text is refused: the result stays null and the server records nothing. With no server
 * started, the repository yields an Error wrapping an IOException, and safeApiCall turns a thrown
 * exception into an Error whose cause is that exception.
 */
package com.dormevo.memo.strsky

import com.dormevo.memo.strsky.bean.SkyFeedbackBean
import com.dormevo.memo.strsky.bean.SkyResultData
import com.dormevo.memo.strsky.repository.SkyFeedbackRepository
import com.dormevo.memo.strsky.repository.datasource.SkyFeedbackRemoteDataSource
import com.dormevo.memo.strsky.util.safeApiCall
import com.dormevo.memo.strsky.vm.SkyFeedbackViewModel
import feedback.server.FeedbackServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * Nullable so that tearDown stops a server only in the tests that started one;
     * serverDownIsAnError never sets it.
     */
    private var server: FeedbackServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun awaitMain(done: () -> Boolean) {
        // The deadline is ten seconds, in nanoseconds. The loop calls Screens.idle() between 20 ms
        // sleeps until done() holds or time runs out. It returns quietly on timeout, so the
        // assertions that follow report the failure.
        val end = System.nanoTime() + 10_000_000_000L
        while (!done() && System.nanoTime() < end) {
            Screens.idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun feedbackReachesTheServerAndItsAnswerComesBack() {
        server = FeedbackServer(FeedbackServer.DEFAULT_PORT).start()
        val viewModel = SkyFeedbackViewModel(SkyFeedbackRepository(SkyFeedbackRemoteDataSource()))
        viewModel.getFeedback(SkyFeedbackBean("提醒能否更早一点"))
        awaitMain { viewModel.feedbackResult.value != null }
        assertEquals(listOf("提醒能否更早一点"), server!!.feedbacks)
        assertEquals("感谢您的反馈（第1条）", viewModel.feedbackResult.value)
    }

    @Test
    fun refusedSendLeavesTheResultUnchanged() {
        server = FeedbackServer(FeedbackServer.DEFAULT_PORT).start()
        val viewModel = SkyFeedbackViewModel(SkyFeedbackRepository(SkyFeedbackRemoteDataSource()))
        val job = viewModel.getFeedback(SkyFeedbackBean(""))
        awaitMain { job.isCompleted }
        assertTrue(job.isCompleted)
        assertNull(viewModel.feedbackResult.value)
        // Calls the data source directly to read the refusal message, which the view model keeps
        // out of feedbackResult.
        val refused = runBlocking { SkyFeedbackRemoteDataSource().feedback(SkyFeedbackBean("")) }
        assertTrue((refused as SkyResultData.Error).exception.message!!.endsWith("反馈内容不能为空"))
        assertTrue(server!!.feedbacks.isEmpty())
    }

    @Test
    fun serverDownIsAnError() {
        val result = runBlocking { SkyFeedbackRepository(SkyFeedbackRemoteDataSource()).feedback(SkyFeedbackBean("你好")) }
        assertTrue((result as SkyResultData.Error).exception is IOException)
    }

    @Test
    fun safeApiCallTurnsAThrowIntoAnError() {
        val cause = IllegalStateException("boom")
        val result = runBlocking { safeApiCall<String> { throw cause } }
        assertEquals(cause, (result as SkyResultData.Error).exception.cause)
    }
}
