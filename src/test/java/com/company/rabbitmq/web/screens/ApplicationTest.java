package com.company.rabbitmq.web.screens;

import com.company.rabbitmq.service.Obj;
import com.company.rabbitmq.service.RService;
import com.company.rabbitmq.service.lObj;
import com.company.rabbitmq.web.rabbit.HH;
import com.company.rabbitmq.web.rabbit.RabbitConfiguration000;
import com.haulmont.cuba.Start;
import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.security.entity.User;
import com.haulmont.cuba.security.global.UserSession;
import com.haulmont.cuba.web.security.events.UserSessionFinishedEvent;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ChannelProxy;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the application does, in the order a user would meet it: the start logs "tester" in and
 * opens the screen, the broker is the real one on rabbitmq.host, and the last test stops the
 * application.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationTest {
    static final String LOGIN = "tester";
    /**
     * Collects bytes printed by the thread that initialised this class; printedElsewhere collects
     * bytes from every other thread, such as broker listener threads.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static final ByteArrayOutputStream printedElsewhere = new ByteArrayOutputStream();
    static final Thread testThread = Thread.currentThread();
    static final PrintStream console = System.out;
    static CachingConnectionFactory factory;
    static RabbitTemplate template;
    static RabbitAdmin admin;
    static Screen screen;
    static ConfigurableApplicationContext context;

    @BeforeAll
    static void start() {
        // Each byte goes to the real console and to exactly one of the two buffers, chosen by the
        // writing thread; autoflush is on, so a println reaches them at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                (Thread.currentThread() == testThread ? printed : printedElsewhere).write(b);
            }
        }, true));
        // Host and credentials come from system properties, so the run needs rabbitmq.host,
        // rabbitmq.username and rabbitmq.password set.
        factory = new CachingConnectionFactory(System.getProperty("rabbitmq.host"));
        factory.setUsername(System.getProperty("rabbitmq.username"));
        factory.setPassword(System.getProperty("rabbitmq.password"));
        template = new RabbitTemplate(factory);
        admin = new RabbitAdmin(factory);
        // Removing the user's queue before the start drops messages and consumers left by an
        // earlier run, so the counts asserted later come only from this run.
        admin.deleteQueue("queue_" + LOGIN);
        // Start.open sets the security context on this thread, so later clicks here run as the
        // logged-in user.
        screen = Start.open(LOGIN);
        context = (ConfigurableApplicationContext) AppContext.getApplicationContext();
    }

    @AfterAll
    static void end() {
        System.setOut(console);
        // Closes only the connections this class opened; the application's own connection is
        // checked as closed in the last test.
        factory.destroy();
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 10 seconds pass; a condition that already
     * holds returns without sleeping.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /**
     * The text must be a whole first line: with "go-10" on top, onTop("go-1") is false because
     * "go-10\n" does not start with "go-1\n"; a null value is false.
     */
    static boolean onTop(String text) {
        String value = screen.textArea.getValue();
        return value != null && value.startsWith(text + "\n");
    }

    static RService rService() {
        return context.getBean(RService.class);
    }

    @Test
    @Order(1)
    void startOpensTheScreenForTheUser() {
        // Both strings are printed during the start on the test thread, so they are in printed,
        // not printedElsewhere.
        assertTrue(printed.toString().contains("@Autowired"));
        assertTrue(printed.toString().contains("123456789"));
        assertEquals(LOGIN, screen.usersession.getUser().getLogin());
        assertTrue(screen.rabbitConfiguration000.getCon().isOpen());
    }

    @Test
    @Order(2)
    void buttonSaysAndPutsStarsOnTop() throws InterruptedException {
        Start.click(screen, "button");
        // The click prints this on the test thread before returning, while the stars and the
        // handler output arrive later and need await.
        assertTrue(printed.toString().contains("user=" + LOGIN));
        await(() -> onTop("*****"));
        // This line is printed by another thread, so it is searched in printedElsewhere.
        await(() -> printedElsewhere.toString().contains("handleCustomerCreated=111"));
    }

    @Test
    @Order(3)
    void goShowsEachMessageOfTheUsersQueue() throws InterruptedException {
        Start.click(screen, "go");
        // Goes through the exchange "docflow" with routing key "key_queue_tester" to the user's
        // queue.
        template.convertAndSend("docflow", "key_queue_" + LOGIN, "go-1");
        await(() -> "go-1".equals(screen.label.getValue()) && onTop("go-1"));
    }

    @Test
    @Order(4)
    void goAcknowledgesEachMessage() throws Exception {
        // a second go leaves one consumer, not two
        Start.click(screen, "go");
        // Checked after the second click, so a count of 2 would mean the click added a consumer.
        assertEquals(1, admin.getQueueInfo("queue_" + LOGIN).getConsumerCount());
        template.convertAndSend("docflow", "key_queue_" + LOGIN, "ack-1");
        await(() -> "ack-1".equals(screen.label.getValue()));
        // the screen's UI body for the message ends with its ack: wait for it, then closing the
        // channel gives back to the queue whatever is still unacknowledged
        screen.backgroundWorker.getUIAccessor().accessSynchronously(() -> { });
        ((ChannelProxy) screen.rabbitConfiguration000.getChannel(LOGIN)).getTargetChannel().close();
        // Zero here shows ack-1 was acknowledged, since a message still unacknowledged when the
        // channel closed would be counted again.
        assertEquals(0, admin.getQueueInfo("queue_" + LOGIN).getMessageCount());
    }

    /**
     * The tests sharing order 5 touch only the service bean, so the order among them does not
     * matter.
     */
    @Test
    @Order(5)
    void say2Doubles() {
        assertEquals("s===s", rService().say2("s"));
    }

    @Test
    @Order(5)
    void say3CopiesTheListAndTakesNull() {
        lObj lo = new lObj();
        lo.setLobjs(List.of(new Obj("a", "b")));
        List<Obj> copy = rService().say3(lo);
        // An equal list in a new instance, so changes to the result do not reach lo.lobjs.
        assertNotSame(lo.lobjs, copy);
        assertEquals(lo.lobjs, copy);
        assertTrue(rService().say3(null).isEmpty());
    }

    /**
     * Base64 of JSON holding one item with a = "x" and b = "y", the input of say4 and say5.
     */
    static final String XY = Base64.getEncoder().encodeToString("{\"lobjs\":[{\"a\":\"x\",\"b\":\"y\"}]}".getBytes());

    @Test
    @Order(5)
    void say4AppendsTwoItemsAfterTheGivenOnes() {
        List<Obj> list = rService().say4(XY);
        // The given item keeps first place and the two fixed items follow in this order.
        assertEquals(List.of("x/y", "1++/1--", "2++/2--"), list.stream().map(o -> o.getA() + "/" + o.getB()).toList());
    }

    @Test
    @Order(5)
    void say5GivesTheListOfSay4AsBase64Json() {
        // Same three items as say4 gives for XY, with field a before b in each.
        assertEquals("[{\"a\":\"x\",\"b\":\"y\"},{\"a\":\"1++\",\"b\":\"1--\"},{\"a\":\"2++\",\"b\":\"2--\"}]",
                new String(Base64.getDecoder().decode(rService().say5(XY))));
    }

    @Test
    @Order(6)
    void listenUntilTheSessionEnds() throws InterruptedException {
        // A session other than the screen's, so its queue is queue_listener and ends only with
        // this session.
        UserSession session = new UserSession(new User("listener"));
        screen.rabbitConfiguration000.listen(session);
        template.convertAndSend("docflow", "key_queue_listener", "listen-1");
        await(() -> onTop("listen-1"));

        // A finished event for some other session must leave the listener's consumer in place.
        context.publishEvent(new UserSessionFinishedEvent(new UserSession(new User("nobody"))));
        assertEquals(1, admin.getQueueInfo("queue_listener").getConsumerCount());
        context.publishEvent(new UserSessionFinishedEvent(session));
        await(() -> admin.getQueueInfo("queue_listener").getConsumerCount() == 0);
    }

    @Test
    @Order(7)
    void hhCollectsAndShows() {
        HH hh = context.getBean("hh", HH.class);
        hh.add("a");
        hh.add("b");
        hh.show();
        // show prints on the test thread, so the list text lands in printed.
        assertTrue(printed.toString().contains("[a, b]"));
    }

    @Test
    @Order(8)
    void button1BeatsAndListensOnQueue2() throws InterruptedException {
        Start.click(screen, "button_1");
        assertSame(context.getBean("hh"), screen.hh);
        await(() -> onTop("77-88"));
        // Clearing the area and waiting again shows "77-88" is written repeatedly, not just once.
        screen.textArea.setValue("");
        await(() -> onTop("77-88"));
        assertEquals(1, admin.getQueueInfo("queue2").getConsumerCount());
    }

    @Test
    @Order(9)
    void queue2MessagesGoOnTop() throws InterruptedException {
        // This overload uses the template's default exchange, which routes by queue name, straight
        // to queue2.
        template.convertAndSend("queue2", "q2-1");
        await(() -> onTop("q2-1"));
    }

    @Test
    @Order(10)
    void endOfSessionAndStop() throws InterruptedException {
        Start.close(screen);
        String out = printed.toString();
        // (?s) lets .* span lines; the first pattern wants the marker after an HH instance's text,
        // the second wants it starting a line with "===" later.
        assertTrue(out.matches("(?s).*HH@\\S* !!!! OK WebSessionDestroyedEvent=.*"));
        assertTrue(out.matches("(?s).*\n !!!! OK WebSessionDestroyedEvent=.*===.*"));
        assertTrue(out.contains("Application is closing"));
        // Closing stopped the queue2 consumer that button_1 started.
        assertEquals(0, admin.getQueueInfo("queue2").getConsumerCount());
        assertFalse(context.isActive());
        assertFalse(screen.rabbitConfiguration000.getCon().isOpen());
    }
}
