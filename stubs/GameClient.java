// Stand-in for the game client that the launcher downloads and runs: it only says that it started.
public class GameClient {
    public static void main(String[] args) {
        System.out.println("Game client started, arguments: " + String.join(" ", args));
    }
}
