import org.junit.jupiter.api.Test;

/** The demo notice leads to the full-version screen or to the puzzle grid. */
class DemoNoticeTest {
    @Test
    void softKeysChooseFullVersionOrDemo() {
        Phone p = Phone.toMenu(false);
        p.choose(0);
        p.waitScreen(25);
        p.key(Phone.SOFT_LEFT);
        p.waitScreen(24);
        p.key(Phone.SOFT_RIGHT);
        p.waitScreen(2);
        p.grid();
    }
}
