/*
 * RxJava mapping step that hands each GetNextWithBonusResponse to the repository's fillBonuses and
 * then passes the same object on. A chain keeps its value while the repository sees it.
 */
package app.bonus;

import rx.functions.Func1;

import ru.ok.moderator.api.repository.MainRepository;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;

public final class SaveBonusAction implements Func1<GetNextWithBonusResponse, GetNextWithBonusResponse> {

    private final MainRepository repository;

    public SaveBonusAction(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public GetNextWithBonusResponse call(GetNextWithBonusResponse response) {
        repository.fillBonuses(response);
        return response;
    }
}
