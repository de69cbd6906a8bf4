/*
 * Builds a help page as a form: the constructor keeps the calling menu, asks textFor for the page
 * text, which also sets the form title, and attaches one Back command that the form handles
 * itself. Pressing Back asks the application to show that same menu canvas again. Ids 1 to 6
 * choose general topics and ids 11 to 30 choose level descriptions; any other id shows a fallback
 * string under the empty title given to super.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Help menu of the game.
 */
public class HelpScreen extends Form implements CommandListener {
	private Command backCommand;
	private MenuCanvas parent;

	public HelpScreen(MenuCanvas caller, int page) {
		super("");

		parent = caller;
		// textFor must run before anything reads the title, since it sets the title as a side
		// effect while returning the body text.
		append(textFor(page));

		backCommand = new Command(Localizer.getString("Back"), Command.BACK, 2);
		addCommand(backCommand);
		setCommandListener(this);
	} // HelpScreen

	/**
	 * All commands are processed here.
	 * 
	 * @param c The command;
	 * @param d The source of the command.
	 */
	public void commandAction(Command c, Displayable d) {
		// Commands are compared by reference, so only the Back instance created in the constructor
		// matches; any other command does nothing.
		if (c == backCommand) {
			// Returns to the stored MenuCanvas instance, so the menu comes back in whatever state
			// it was left rather than as a new menu.
			ArrowBlast.getApp().activateDisplayable(parent);
		} // if
	} // commandAction

	/**
	 * Shows help text for the specified selection.
	 * 
	 * @param id Case defintion of selected screen.
	 * @return The display text for the selected screen.
	 */
	public String textFor(int id) {
		String data = "";

		switch (id) {
		case 1:
			setTitle(Localizer.getString("General_Help"));
			data = Localizer.getString("Instructions_String");
			break;
		case 2:
			setTitle(Localizer.getString("Controls"));
			data = Localizer.getString("Controls_String");
			break;
		case 3:
			setTitle(Localizer.getString("Colour_Games"));
			data = Localizer.getString("Colour_Games_Text");
			break;
		case 4:
			setTitle(Localizer.getString("Hazards"));
			data = Localizer.getString("Hazard_Text");
			break;
		case 5:
			setTitle(Localizer.getString("About"));
			data = Localizer.getString("About_Text");
			break;
		case 6:
			setTitle(Localizer.getString("Menus"));
			data = Localizer.getString("Menus_Text");
			break;
		// Level pages are offset by ten: level n uses id n + 10, so id 11 gives Level_1 and id 30
		// gives Level_20, while ids 7 to 10 reach the default branch.
		case 11:
			setTitle(Localizer.getString("Level_1"));
			data = Localizer.getString("Level_1_Text");
			break;
		case 12:
			setTitle(Localizer.getString("Level_2"));
			data = Localizer.getString("Level_2_Text");
			break;
		case 13:
			setTitle(Localizer.getString("Level_3"));
			data = Localizer.getString("Level_3_Text");
			break;
		case 14:
			setTitle(Localizer.getString("Level_4"));
			data = Localizer.getString("Level_4_Text");
			break;
		case 15:
			setTitle(Localizer.getString("Level_5"));
			data = Localizer.getString("Level_5_Text");
			break;
		case 16:
			setTitle(Localizer.getString("Level_6"));
			data = Localizer.getString("Level_6_Text");
			break;
		case 17:
			setTitle(Localizer.getString("Level_7"));
			data = Localizer.getString("Level_7_Text");
			break;
		case 18:
			setTitle(Localizer.getString("Level_8"));
			data = Localizer.getString("Level_8_Text");
			break;
		case 19:
			setTitle(Localizer.getString("Level_9"));
			data = Localizer.getString("Level_9_Text");
			break;
		case 20:
			setTitle(Localizer.getString("Level_10"));
			data = Localizer.getString("Level_10_Text");
			break;
		case 21:
			setTitle(Localizer.getString("Level_11"));
			data = Localizer.getString("Level_11_Text");
			break;
		case 22:
			setTitle(Localizer.getString("Level_12"));
			data = Localizer.getString("Level_12_Text");
			break;
		case 23:
			setTitle(Localizer.getString("Level_13"));
			data = Localizer.getString("Level_13_Text");
			break;
		case 24:
			setTitle(Localizer.getString("Level_14"));
			data = Localizer.getString("Level_14_Text");
			break;
		case 25:
			setTitle(Localizer.getString("Level_15"));
			data = Localizer.getString("Level_15_Text");
			break;
		case 26:
			setTitle(Localizer.getString("Level_16"));
			data = Localizer.getString("Level_16_Text");
			break;
		case 27:
			setTitle(Localizer.getString("Level_17"));
			data = Localizer.getString("Level_17_Text");
			break;
		case 28:
			setTitle(Localizer.getString("Level_18"));
			data = Localizer.getString("Level_18_Text");
			break;
		case 29:
			setTitle(Localizer.getString("Level_19"));
			data = Localizer.getString("Level_19_Text");
			break;
		case 30:
			setTitle(Localizer.getString("Level_20"));
			data = Localizer.getString("Level_20_Text");
			break;
		// This branch never calls setTitle, so a form built with an unknown id keeps the empty
		// title passed to super in the constructor.
		default:
			data = Localizer.getString("This_data_is_unavailable_at_the_present_time.");
			break;
		} // switch

		return data;
	} // textFor

} // HelpScreen
