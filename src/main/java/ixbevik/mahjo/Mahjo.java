/*
 * Translates fixed English interface labels into Polish, German or Spanish, picking the table from
 * the shared App.locale value, and returns the input unchanged when no table or entry matches. The
 * class keeps no state of its own and reads App.locale afresh on every call, so a change to that
 * value takes effect at the next lookup. Callers must pass the exact English label text, because
 * matching is by whole-string equality.
 */
package ixbevik.mahjo;

import ixbevik.libese.App;

/**
 * Has no fields and only one static method, so it is used without creating an instance.
 */
public class Mahjo {


	// Built-in translation for the current locale; unknown texts are returned unchanged.
	public static String defaultTranslate(String sIn){

        // Starting from the input means every path without a match hands back the caller's own
        // string. For example, locale "fr" with "Options" returns "Options", and so does locale
        // "es" with "1 suit", which the Spanish table does not list.
        String sOut = sIn;

        // Only the exact, case-sensitive values "pl", "de" and "es" select a table, and any other
        // value skips straight to the return. If App.locale is null, this equals call throws a
        // NullPointerException before any label is looked up.
        if(App.locale.equals("pl")){
        	// Polish table. A key must match character for character, including case and trailing
        	// spaces, so "moves: " is found but "moves:" is not. The else-if chain stops at the
        	// first equal key, and each key appears only once, so the order of entries does not
        	// change the result. This table uses the keys "Tiles A" to "Tiles C" and "FSolitaires"
        	// where the other tables use "Cards A" to "Cards C" and "More Solitaires", so "Cards
        	// A" under "pl" comes back in English. If sIn is null, the first equals call throws in
        	// this branch and in the other two, while any other locale returns null.
        	if(sIn.equals("Continue")){ sOut = "Kontynuuj"; } else

			if(sIn.equals("New Game")){ sOut = "Nowa gra"; } else
			if(sIn.equals("Options")){ sOut = "Opcje"; } else

			if(sIn.equals("Exit")){ sOut = "Wyjdź"; } else

			if(sIn.equals("Background A")){ sOut = "Tło A"; } else
			if(sIn.equals("Background B")){ sOut = "Tło B"; } else
			if(sIn.equals("Background C")){ sOut = "Tło C"; } else
			if(sIn.equals("Background D")){ sOut = "Tło D"; } else

			if(sIn.equals("Tiles A")){ sOut = "Karty A"; } else
			if(sIn.equals("Tiles B")){ sOut = "Karty B"; } else
			if(sIn.equals("Tiles C")){ sOut = "Karty C"; } else

			if(sIn.equals("1 suit")){ sOut = "1 kolor"; } else
			if(sIn.equals("2 suits")){ sOut = "2 kolory"; } else
			if(sIn.equals("4 suits")){ sOut = "4 kolory"; } else

			if(sIn.equals("Easy")){ sOut = "Łatwy"; } else
			if(sIn.equals("Medium")){ sOut = "Średni"; } else
			if(sIn.equals("Hard")){ sOut = "Trudny"; } else

			if(sIn.equals("Sound: on")){ sOut = "Dźwięk"; } else
			if(sIn.equals("Sound: off")){ sOut = "Bez dźwięków"; } else

			if(sIn.equals("Like it? Leave a review!")){ sOut = "Dobra gra? Nie zapomnij ocenić!"; } else
			if(sIn.equals("Congratulations!")){ sOut = "Gratulacje!"; } else

	        if(sIn.equals("More Games")){ sOut = "Więcej gier..."; } else
	        if(sIn.equals("FSolitaires")){ sOut = "Więcej pasjansów..."; } else
	        if(sIn.equals("Rules")){ sOut = "Zasady"; } else

	        if(sIn.equals("Time: yes")){ sOut = "Czas"; } else
	        if(sIn.equals("Time: no")){ sOut = "Bez czasu"; } else

			if(sIn.equals("Tiles Stone")){ sOut = "Kamienne"; } else
			if(sIn.equals("Tiles Wood")){ sOut = "Drewniane"; } else
			if(sIn.equals("Tiles Classic")){ sOut = "Klasyczne"; } else
			if(sIn.equals("Tiles Medieval")){ sOut = "Średniowieczne"; } else
			if(sIn.equals("Tiles Western")){ sOut = "Androidowe"; } else

			if(sIn.equals("Music: on")){ sOut = "Muzyka: tak"; } else
			if(sIn.equals("Music: off")){ sOut = "Muzyka: nie"; } else

	        if(sIn.equals("TIP: Use two fingers to scroll")){ sOut = "Użyj dwóch palców, by przesuwać obraz"; } else
	        if(sIn.equals("TIP: Use one finger to scroll")){ sOut = "Użyj jednego palca, by przesuwać obraz"; } else
	        if(sIn.equals("TIP: Pinch to zoom if the tiles are too small")){ sOut = "Uszczypnij ekran, by powiększyć obraz"; } else

	        if(sIn.equals("tiles:")){ sOut = "kostki:"; } else
			if(sIn.equals("moves: ")){ sOut = "ruchy: "; } else
			if(sIn.equals("score: ")){ sOut = "punkty: "; } else

	        if(sIn.equals("1 finger scroll")){ sOut = "Przesuń: 1 palec"; } else
	        if(sIn.equals("2 fingers scroll")){ sOut = "Przesuń: 2 palce"; } else

	        if(sIn.equals("Timer: off")){ sOut = "Czas: nie"; } else
	        if(sIn.equals("Timer: on")){ sOut = "Czas: tak"; } else
	        if(sIn.equals("Score: on")){ sOut = "Punkty: tak"; } else
	        if(sIn.equals("Score: off")){ sOut = "Punkty: nie"; } else
	        if(sIn.equals("Moves: on")){ sOut = "Ruchy: tak"; } else
	        if(sIn.equals("Moves: off")){ sOut = "Ruchy: nie"; } else
	        if(sIn.equals("Tiles #: on")){ sOut = "L. kostek: tak"; } else
	        if(sIn.equals("Tiles #: off")){ sOut = "L. kostek: nie"; } else
	        if(sIn.equals("Free Solitaires")){ sOut = "Darmowe pasjanse..."; } else
	        if(sIn.equals("Diff: Normal")){ sOut = "Trudn. normalna"; } else
	        if(sIn.equals("Diff: Hard")){ sOut = "Trudność duża"; } else
	        if(sIn.equals("Controls: Left")){ sOut = "Przyciski: lewo"; } else
	        if(sIn.equals("Controls: Right")){ sOut = "Przyciski: prawo"; } else
	        if(sIn.equals("Score anim: on")){ sOut = "Anim. punkty: tak"; } else
	        if(sIn.equals("Score anim: off")){ sOut = "Anim. punkty: nie"; } else
	        if(sIn.equals("Shuffle: easy")){ sOut = "Mieszaj: łatwo"; } else
	        if(sIn.equals("Shuffle: hard")){ sOut = "Mieszaj: trudno"; } else
	        if(sIn.equals("Buttons: on")){ sOut = "Przyciski: tak"; } else
	        if(sIn.equals("Buttons: off")){ sOut = "Przyciski: nie"; } else
	        if(sIn.equals("Shadows: on")){ sOut = "Cienie: tak"; } else
	        if(sIn.equals("Shadows: off")){ sOut = "Cienie: nie"; }
        
        } else if(App.locale.equals("de")){

        	// German table. Several keys share one output: "Hard" and "Diff: Hard" both give
        	// "Schwer", and "Time: yes" and "Timer: on" both give "Zeit: ja". The German text
        	// therefore cannot be mapped back to a single key. "Medium" maps to the identical
        	// word. The score animation, shuffle, buttons and one-finger tip labels have no entry
        	// here and are returned in English.
        	if(sIn.equals("Continue")){ sOut = "Fortsetzen"; } else

			if(sIn.equals("New Game")){ sOut = "Neues Spiel"; } else
			if(sIn.equals("Options")){ sOut = "Optionen"; } else

			if(sIn.equals("Exit")){ sOut = "Beenden"; } else

			if(sIn.equals("Background A")){ sOut = "Hintergrund A"; } else
			if(sIn.equals("Background B")){ sOut = "Hintergrund B"; } else
			if(sIn.equals("Background C")){ sOut = "Hintergrund C"; } else
			if(sIn.equals("Background D")){ sOut = "Hintergrund D"; } else

			if(sIn.equals("Cards A")){ sOut = "Karten A"; } else
			if(sIn.equals("Cards B")){ sOut = "Karten B"; } else
			if(sIn.equals("Cards C")){ sOut = "Karten C"; } else

			if(sIn.equals("1 suit")){ sOut = "Eine Farbe"; } else
			if(sIn.equals("2 suits")){ sOut = "Zwei Farben"; } else
			if(sIn.equals("4 suits")){ sOut = "Vier Farben"; } else

			if(sIn.equals("Easy")){ sOut = "Leicht"; } else
			if(sIn.equals("Medium")){ sOut = "Medium"; } else
			if(sIn.equals("Hard")){ sOut = "Schwer"; } else

			if(sIn.equals("Sound: on")){ sOut = "Ton: ja"; } else
			if(sIn.equals("Sound: off")){ sOut = "Ton: nein"; } else

			if(sIn.equals("Like it? Leave a review!")){ sOut = "Gefällt es Ihnen? Hinterlassen Sie eine Bewertung!"; } else
			if(sIn.equals("Congratulations!")){ sOut = "Glückwünsche!"; } else

	        if(sIn.equals("More Games")){ sOut = "Mehr Spiele"; } else
	        if(sIn.equals("More Solitaires")){ sOut = "Mehr Solitär"; } else
	        if(sIn.equals("Rules")){ sOut = "Reglement"; } else

	        if(sIn.equals("Time: yes")){ sOut = "Zeit: ja"; } else
	        if(sIn.equals("Time: no")){ sOut = "Zeit: nein"; } else

			if(sIn.equals("Tiles Stone")){ sOut = "Stein"; } else
			if(sIn.equals("Tiles Wood")){ sOut = "Hölzern"; } else
			if(sIn.equals("Tiles Classic")){ sOut = "Klassiker"; } else
			if(sIn.equals("Tiles Medieval")){ sOut = "Mittelalterlich"; } else
			if(sIn.equals("Tiles Western")){ sOut = "Android"; } else

			if(sIn.equals("Music: on")){ sOut = "Musik: ja"; } else
			if(sIn.equals("Music: off")){ sOut = "Musik: nein"; } else

	        if(sIn.equals("TIP: Use two fingers to scroll")){ sOut = "Spitze: Mit zwei Fingern scrollen"; } else
	        if(sIn.equals("TIP: Pinch to zoom if the tiles are too small")){ sOut = "Spitze: Prise zu vergrößern, wenn die Steine zu klein sind"; } else

	        if(sIn.equals("tiles:")){ sOut = "Fliese:"; } else
			if(sIn.equals("moves: ")){ sOut = "Züge: "; } else
			if(sIn.equals("score: ")){ sOut = "Punkte: "; } else

	        if(sIn.equals("1 finger scroll")){ sOut = "1 Finger scrollen"; } else
	        if(sIn.equals("2 fingers scroll")){ sOut = "2 Fingern scrollen"; } else

	        if(sIn.equals("Timer: off")){ sOut = "Zeit: nein"; } else
	        if(sIn.equals("Timer: on")){ sOut = "Zeit: ja"; } else
	        if(sIn.equals("Score: on")){ sOut = "Punkte: ja"; } else
	        if(sIn.equals("Score: off")){ sOut = "Punkte: nein"; } else
	        if(sIn.equals("Moves: on")){ sOut = "Züge: ja"; } else
	        if(sIn.equals("Moves: off")){ sOut = "Züge: nein"; } else
	        if(sIn.equals("Tiles #: on")){ sOut = "Fliese #: ja"; } else
	        if(sIn.equals("Tiles #: off")){ sOut = "Fliese: nein"; } else
	        if(sIn.equals("Free Solitaires")){ sOut = "Kostenlose Solitaires..."; } else
	        if(sIn.equals("Diff: Normal")){ sOut = "Normal"; } else
	        if(sIn.equals("Diff: Hard")){ sOut = "Schwer"; } else
	        if(sIn.equals("Controls: Left")){ sOut = "Steuerung: links"; } else
	        if(sIn.equals("Controls: Right")){ sOut = "Steuerung: rechts"; } else
	        if(sIn.equals("Shadows: on")){ sOut = "Schatten: ja"; } else
	        if(sIn.equals("Shadows: off")){ sOut = "Schatten: nein"; }
        
        } else if(App.locale.equals("es")){

        	// Spanish table, the shortest of the three. It has no entries for the suit counts, the
        	// review prompt, the "tiles:", "moves: " and "score: " counters, the scroll modes, the
        	// timer, score and moves toggles, or the controls side. Those labels come back in
        	// English, so a Spanish screen can mix both languages.
        	if(sIn.equals("Continue")){ sOut = "Continuar"; } else

			if(sIn.equals("New Game")){ sOut = "Nuevo Juego"; } else
			if(sIn.equals("Options")){ sOut = "Opciones"; } else

			if(sIn.equals("Exit")){ sOut = "Salida"; } else

			if(sIn.equals("Background A")){ sOut = "Fondo A"; } else
			if(sIn.equals("Background B")){ sOut = "Fondo B"; } else
			if(sIn.equals("Background C")){ sOut = "Fondo C"; } else
			if(sIn.equals("Background D")){ sOut = "Fondo D"; } else

			if(sIn.equals("Cards A")){ sOut = "Tarjetas A"; } else
			if(sIn.equals("Cards B")){ sOut = "Tarjetas B"; } else
			if(sIn.equals("Cards C")){ sOut = "Tarjetas C"; } else

			if(sIn.equals("Easy")){ sOut = "Fácil"; } else
			if(sIn.equals("Medium")){ sOut = "Medio"; } else
			if(sIn.equals("Hard")){ sOut = "Duro"; } else

			if(sIn.equals("Sound: on")){ sOut = "Sonido: sí"; } else
			if(sIn.equals("Sound: off")){ sOut = "Sonido: no"; } else

			if(sIn.equals("Congratulations!")){ sOut = "Felicidades"; } else

	        if(sIn.equals("More Games")){ sOut = "Más Juegos"; } else
	        if(sIn.equals("More Solitaires")){ sOut = "Más solitarios"; } else
	        if(sIn.equals("Rules")){ sOut = "Reglas"; } else

	        if(sIn.equals("Time: yes")){ sOut = "Tiempo: sí"; } else
	        if(sIn.equals("Time: no")){ sOut = "Tiempo: no"; } else

			if(sIn.equals("Tiles Stone")){ sOut = "Piedra"; } else
			if(sIn.equals("Tiles Wood")){ sOut = "Madera"; } else
			if(sIn.equals("Tiles Classic")){ sOut = "Clásico"; } else
			if(sIn.equals("Tiles Medieval")){ sOut = "Medieval"; } else
			if(sIn.equals("Tiles Western")){ sOut = "Android"; } else

			if(sIn.equals("Music: on")){ sOut = "Música: sí"; } else
			if(sIn.equals("Music: off")){ sOut = "Música: no"; } else

	        if(sIn.equals("TIP: Use two fingers to scroll")){ sOut = "Punta: Use dos dedos para desplazarse"; } else
	        if(sIn.equals("TIP: Pinch to zoom if the tiles are too small")){ sOut = "Punta: Una pizca de zoom si las baldosas son demasiado pequeños"; } else

	        if(sIn.equals("Shadows: on")){ sOut = "Sombras: sí"; } else
	        if(sIn.equals("Shadows: off")){ sOut = "Sombras: no"; }
        
        }

        // The only exit. The result is either one of the literals above or the same string object
        // the caller passed in, and no new text is built. The counter labels "moves: " and "score:
        // " keep their trailing space in every translation (for example "ruchy: " and "Punkte: "),
        // so a value appended after them stays separated. By contrast, "tiles:" has no trailing
        // space in either the English key or its translations.
        return sOut;

	}
}
